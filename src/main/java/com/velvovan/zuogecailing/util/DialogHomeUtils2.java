/*
 * Full-screen confirmation dialog that cannot be cancelled and is kept as a single static
 * instance. showLoading dismisses any earlier dialog and creates a new one only for an Activity
 * that is not finishing. The go button calls the callback and leaves the dialog open. The finish
 * button dismisses the dialog and finishes the host Activity.
 */
package com.velvovan.zuogecailing.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvovan.zuogecailing.R;

/**
 * DialogHomeUtils 点"不同意"后的二次确认：同意则调用 goIntent，退出则关闭所在 Activity。
 */
public class DialogHomeUtils2 extends Dialog {
    private static volatile DialogHomeUtils2 sDialog;

    public DialogHomeUtils2(final Context context, final OnClick onClick) {
        super(context, R.style.CustomProgressDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_private_dialog2, null);
        addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The back key and outside taps cannot close it, so the user has to press one of the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        v.findViewById(R.id.tv_go).setOnClickListener(view -> {
            if (null != onClick) {
                onClick.goIntent();
            }
        });
        v.findViewById(R.id.tv_finish).setOnClickListener(view -> {
            stopLoading();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }

    public interface OnClick {
        void goIntent();
    }

    public static synchronized void showLoading(Context context, OnClick onClick) {
        // Dismissing first keeps at most one dialog alive when this is called repeatedly.
        stopLoading();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            sDialog = new DialogHomeUtils2(context, onClick);
            sDialog.show();
        }
    }

    public static synchronized void stopLoading() {
        if (null != sDialog && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the static field stops referring to the
        // old dialog and its context.
        sDialog = null;
    }
}
