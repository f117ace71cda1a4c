/*
 * Shows a full-screen dialog, built from layout_private_dialog, where the user must tick a
 * checkbox before going on; two text views open the user agreement and privacy screens. The static
 * sDialog holds one instance at a time: showLoading dismisses any showing dialog and builds a new
 * one, and stopLoading dismisses it and clears the reference. Tapping the go view with the box
 * ticked closes the dialog and calls the caller's goIntent. The finish view closes it and opens
 * DialogHomeUtils2 instead, and only that dialog's own callback passes control on to the caller.
 */
package com.velvovan.zuogecailing.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.fcuntion.AgreementActivity;
import com.velvovan.zuogecailing.fcuntion.UserAgreementActivty;

import java.lang.ref.WeakReference;

public class DialogHomeUtils extends Dialog implements DialogInterface.OnCancelListener {
    /**
     * Dialog currently held by the static methods. It is volatile, and every change goes through
     * the class-synchronized showLoading and stopLoading.
     */
    private static volatile DialogHomeUtils sDialog;
    private WeakReference<Context> mContext = new WeakReference<>(null);

    public DialogHomeUtils(Context context, OnClick onClick) {
        super(context, R.style.CustomProgressDialog);
        init(context, onClick);
    }

    /**
     * mContext starts as a reference to null, and init is only called from the constructor, so the
     * views are built exactly once for each instance.
     */
    private void init(final Context context, final OnClick onClickListener) {
        if (null == mContext.get()) {
            mContext = new WeakReference<>(context);
            View v = LayoutInflater.from(mContext.get()).inflate(R.layout.layout_private_dialog, null);
            LinearLayout ll_box = v.findViewById(R.id.ll_box);
            final TextView tv_user = v.findViewById(R.id.tv_user);
            final TextView tv_private = v.findViewById(R.id.tv_private);
            final CheckBox box = v.findViewById(R.id.box);
            TextView tv_go = v.findViewById(R.id.tv_go);
            final TextView tv_finish = v.findViewById(R.id.tv_finish);
            addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // showLoading later calls setCancelable again with its own argument and replaces this
            // value. The key listener below still consumes the back key in either case.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 拦截所有按键，返回键无法关闭对话框
                    return true;
                }
            });
            setOnCancelListener(this);
            tv_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current dialog is closed before the second one opens. The caller's
                    // callback runs only from inside DialogHomeUtils2's callback, after that
                    // dialog has also been stopped.
                    DialogHomeUtils.stopLoading();
                    DialogHomeUtils2.showLoading(context, new DialogHomeUtils2.OnClick() {
                        @Override
                        public void goIntent() {
                            DialogHomeUtils2.stopLoading();
                            if (null != onClickListener) {
                                onClickListener.goIntent();
                            }
                        }
                    });
                }
            });
            tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Going on requires the box to be ticked. Otherwise the dialog stays open and
                    // a short toast asks the user to tick the agreement box.
                    if (box.isChecked()) {
                        DialogHomeUtils.stopLoading();
                        onClickListener.goIntent();

                    } else {
                        Toast.makeText(context, "已阅读并接受，请勾选用户协议与隐私政策", Toast.LENGTH_SHORT).show();
                    }


                }
            });


            tv_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UserAgreementActivty.class);
                    context.startActivity(intent);
                }
            });
            tv_private.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AgreementActivity.class);
                    context.startActivity(intent);
                }
            });


            // Tapping anywhere on the surrounding row flips the checkbox, so the user does not
            // need to hit the box itself.
            ll_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (box.isChecked()) {
                        box.setChecked(false);
                    } else {
                        box.setChecked(true);
                    }
                }
            });


        }


    }

    public interface OnClick {
        void goIntent();
    }

    /**
     * Passes cancelable as true.
     */
    public static synchronized void showLoading(Context ctx, OnClick onClickListener) {
        showLoading(ctx, onClickListener, true);
    }

    /**
     * A new dialog is built only for an Activity context, and it is shown only if that activity is
     * not finishing. For any other context, a showing dialog is still dismissed, but sDialog is
     * left unchanged.
     */
    public static synchronized void showLoading(Context context, OnClick onClickListener, boolean cancelable) {

        if (null != sDialog && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        if (null != context && context instanceof Activity) {
            sDialog = new DialogHomeUtils(context, onClickListener);
            sDialog.setCancelable(cancelable);
            if (null != sDialog && !sDialog.isShowing()) {
                if (!((Activity) context).isFinishing()) {
                    sDialog.show();
                }
            }
        }
    }

    /**
     * Works when nothing is showing: the null check skips the dismiss, and sDialog is cleared in
     * every case, so the next showLoading builds a fresh dialog.
     */
    public static synchronized void stopLoading() {
        if (null != sDialog && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
