/*
 * Builds a Dialog with a title, a message and two text buttons. The nested Builder collects the
 * texts and click listeners. create then inflates layout_dialog_custom, fills it, and wires each
 * button to its listener together with the matching DialogInterface button code. Finally it sizes
 * the window to 80 percent of the screen width, centered. Tapping a button only calls its
 * listener; the dialog itself does not dismiss, so closing is up to the listener.
 */
package com.velvovan.zuogecailing.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.util.Utils;

/**
 * 提示对话框：标题、内容和两个按钮，通过 Builder 创建
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters return the builder for chaining and only store values; nothing is read until create,
     * so setters called after create have no effect on that dialog.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call inflates a new layout and returns a new dialog, so one builder can produce
         * several independent dialogs.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_custom, null);
            ((TextView) layout.findViewById(R.id.dialog_custom_title)).setText(title);
            ((TextView) layout.findViewById(R.id.dialog_custom_message)).setText(message);
            // Both buttons pass the same dialog but different codes (BUTTON_POSITIVE or
            // BUTTON_NEGATIVE), so one shared listener can tell which button was tapped.
            setButton(dialog, (TextView) layout.findViewById(R.id.dialog_custom_positive),
                    positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (TextView) layout.findViewById(R.id.dialog_custom_negative),
                    negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // The content view is set before the window attributes are read and changed below.
            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width in pixels from the screen width: for a 1080 px wide screen, 1080 × 0.8 = 864
            // px.
            layoutParams.width = (int) (Utils.getScreenWidth() * 0.8);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            return dialog;
        }

        /**
         * The listener receives the dialog and the button code; nothing here dismisses the dialog.
         */
        private void setButton(final CustomDialog dialog, TextView button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
