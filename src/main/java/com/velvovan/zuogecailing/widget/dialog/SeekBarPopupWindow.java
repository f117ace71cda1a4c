/*
 * Shows a DiscreteSeekBar and a caption in a full-screen popup over a translucent background.
 * Callers set the bar position with setIndex and the caption with setTitle. If construction
 * throws, the stack trace is printed and the views stay null, so later calls to either setter
 * throw a NullPointerException.
 */
package com.velvovan.zuogecailing.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SeekBarPopupWindow extends PopupWindow {

    private Context context;
    private DiscreteSeekBar discreteseekBar;
    private TextView seekbar_text;

    public SeekBarPopupWindow(Context activity) {
        super(activity);
        try {
            context = activity;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_seekbar, null);
            this.setContentView(view);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Not focusable, so the popup does not take key or input focus from the window beneath
            // it.
            this.setFocusable(false);
            // 设置背景颜色
            this.setBackgroundDrawable(activity.getResources().getDrawable(R.color.colorTranslucent));
            discreteseekBar = view.findViewById(R.id.discreteseekBar);
            seekbar_text = view.findViewById(R.id.seekbar_text);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIndex(int index) {
        // Moves the bar to the given value within the range set in the seek bar layout.
        discreteseekBar.setProgress(index);
    }

    public void setTitle(String text) {
        seekbar_text.setText(text);
    }
}
