/*
 * Shows a full-screen loading dialog with a message and keeps one instance in the static sDialog.
 * showLoading dismisses any current dialog and builds a new one for an Activity context.
 * setTitleMessage changes the text of the dialog on screen through the shared static tvMessage.
 * stopLoading dismisses the dialog and clears both statics.
 */
package com.velvovan.zuogecailing.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;

import java.lang.ref.WeakReference;

public class DialogUtils extends Dialog implements DialogInterface.OnCancelListener {
    private static volatile DialogUtils sDialog;
    /**
     * Message view of the most recently built dialog. It is static so that setTitleMessage can
     * reach it without an instance.
     */
    private static TextView tvMessage;
    private WeakReference<Context> mContext = new WeakReference<>(null);

    public DialogUtils(Context context, String message) {
        super(context, R.style.CustomProgressDialog);
        init(context, message);
    }

    /**
     * mContext is a reference to null when the constructor calls this, so the view is inflated
     * once per instance, and tvMessage is switched to the new dialog's view.
     */
    private void init(final Context context, String message) {
        if (null == mContext.get()) {
            mContext = new WeakReference<>(context);
            View v = LayoutInflater.from(mContext.get()).inflate(R.layout.dialog, null);
            tvMessage = v.findViewById(R.id.tv_message);
            tvMessage.setText(ValidateUtil.isCheck(message));
            addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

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
        }
    }

    /**
     * Has no effect before any dialog is built or after stopLoading, because tvMessage is null
     * then.
     */
    public static synchronized void setTitleMessage(String message) {
        if (null != tvMessage) {
            tvMessage.setText(message);
        }
    }

    /**
     * Uses "loading..." as the message and, through the next overload, sets cancelable to true.
     */
    public static synchronized void showLoading(Context ctx) {
        showLoading(ctx, "loading...");
    }

    public static synchronized void showLoading(Context ctx, String msg) {
        showLoading(ctx, msg, true);
    }

    /**
     * Builds the dialog only for an Activity context and shows it only if that activity is not
     * finishing. The cancelable argument replaces the false set in init, but the key listener
     * still consumes every key press, including back.
     */
    public static synchronized void showLoading(Context context, String message, boolean cancelable) {

        if (null != sDialog && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        if (null != context && context instanceof Activity) {
            sDialog = new DialogUtils(context, message);
            sDialog.setCancelable(cancelable);
            if (null != sDialog && !sDialog.isShowing()) {
                if (!((Activity) context).isFinishing()) {
                    sDialog.show();
                }
            }
        }
    }

    public static synchronized void stopLoading() {
        if (null != sDialog && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        if (null != tvMessage) {
            tvMessage = null;
        }
        sDialog = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

}
