// Stand-in for XPopup (com.lxj.xpopup): builder that shows popups in a Dialog.
package com.lxj.xpopup;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

public class XPopup {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Dragging a popup away is not supported by the stand-in, so the flag changes nothing. */
        public Builder enableDrag(boolean enableDrag) {
            return this;
        }

        /**
         * The view comes back unchanged here; XPopup's builder also hands its settings to the
         * view.
         */
        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }

        /** A centred popup with a spinning ProgressBar and the given text, built in code. */
        public BasePopupView asLoading(String title) {
            return new CenterPopupView(context) {
                @Override
                protected void onCreate() {
                    float dp = getResources().getDisplayMetrics().density;
                    LinearLayout box = new LinearLayout(getContext());
                    box.setOrientation(LinearLayout.VERTICAL);
                    box.setGravity(Gravity.CENTER);
                    int pad = (int) (20 * dp);
                    box.setPadding(pad, pad, pad, pad);
                    box.setBackgroundColor(0xE0333333);
                    box.addView(new ProgressBar(getContext()));
                    TextView text = new TextView(getContext());
                    text.setTextColor(0xFFFFFFFF);
                    text.setPadding(0, (int) (10 * dp), 0, 0);
                    text.setText(title);
                    if (title == null || title.isEmpty()) text.setVisibility(GONE);
                    box.addView(text);
                    addView(box);
                }
            };
        }
    }
}
