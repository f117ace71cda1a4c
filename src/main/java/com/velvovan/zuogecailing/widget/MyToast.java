/*
 * Shows a short, centered toast with a custom layout. One static Toast is shared, so each call
 * inflates a fresh view, swaps it into that Toast and shows it at once.
 */
package com.velvovan.zuogecailing.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.MyApplication;

public class MyToast {

    private static Toast toast;

    /**
     * The toast is shown in the constructor, so the object returned by makeText needs no further
     * call. MyApplication.context must be set before the first call.
     */
    private MyToast(String content) {
        View view = LayoutInflater.from(MyApplication.context).inflate(R.layout.layout_toast, null);
        TextView toastLayoutTv = view.findViewById(R.id.layout_toast_tv);
        if (toast == null)
            toast = new Toast(MyApplication.context);
        toastLayoutTv.setText(content);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    public static MyToast makeText(String content) {
        return new MyToast(content);
    }
}
