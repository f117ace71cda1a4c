/*
 * Builds a centred text-input dialog with a confirm and a cancel button. The Builder stores the
 * confirm listener, then create() inflates the layout, sizes and centres the window, wires both
 * buttons and returns the dialog. setPositiveButton must be called before create() to take effect,
 * and getDialog_addphont only after it, because create() is where the input field is looked up.
 */
package com.velvovan.zuogecailing.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.util.Utils;

/**
 * Dialog subclass that keeps its context; the Builder below builds a CustomDialog, not an instance
 * of this class.
 */
public class AddPhoneDialog extends Dialog {
    private Context context;

    public AddPhoneDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        /**
         * Stays null until create() runs, then holds the inflated input field.
         */
        private EditText dialog_addphont;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns the input's current text; before create() the field is null, so this throws a
         * NullPointerException.
         */
        public String getDialog_addphont() {
            return dialog_addphont.getText().toString();
        }

        /**
         * The listener is only read inside create(), so setting it afterwards does not change a
         * dialog that was already built; returns this for chaining.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);

            dialog.setCanceledOnTouchOutside(true);//设置点击空白处后取消
            View layout = inflater.inflate(R.layout.layout_dialog_addphone, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //通过获取窗口的方式设置窗口属性
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            //窗口宽度为屏幕宽度减去60像素
            layoutParams.width = Utils.getScreenWidth() - 60;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;

            //将layoutParams设置给窗口
            window.setAttributes(layoutParams);

            // set the confirm button
            Button positiveButton = layout.findViewById(R.id.positiveButton);
            dialog_addphont = layout.findViewById(R.id.dialog_addphont);
            // Without a listener the confirm button gets no click handler, so tapping it does
            // nothing.
            if (positiveButtonClickListener != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is not dismissed here, so the listener decides whether to
                        // close it, and can read the text with getDialog_addphont first.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // set the cancel button
            View negativeButton = layout.findViewById(R.id.negativeButton);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
