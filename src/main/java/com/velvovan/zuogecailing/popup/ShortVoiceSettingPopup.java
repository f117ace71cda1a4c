/*
 * A bottom popup that reports a chosen rate and volume, and single pause tags, through the
 * LongVoice listener. onCreate binds the views from popup_short_voice. Each of four labels sends
 * its own fixed string to pause() at once, while the two seek bars only update the rate and volume
 * fields and their labels. adjustment() receives those values only when the confirm view is
 * tapped, after which the popup dismisses itself.
 */
package com.velvovan.zuogecailing.popup;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.velvovan.zuogecailing.R;

public class ShortVoiceSettingPopup extends BottomPopupView {


    private TextView tvSure;

    private TextView tvRate;

    private TextView tvBgm;

    private SeekBar sbRate;

    private SeekBar sbBgm;

    private TextView tv1s;
    private TextView tv2s;
    private TextView tv3s;
    private TextView tv4s;
    /**
     * Defaults used if a seek bar is never moved: adjustment() then reports rate 1.0 and volume
     * 100.
     */
    private float rate = 1f;
    private int volume = 100;

    /**
     * Optional; every use is null-checked, so the popup still works without a listener.
     */
    private LongVoice longVoice;

    /**
     * pause() fires on each label tap; adjustment() fires once, on confirm.
     */
    public interface LongVoice{
        void pause(String pause);
        void adjustment(float rate, int volume);
    }

    public ShortVoiceSettingPopup(Context context) {
        super(context);
    }


    /**
     * The click handlers read this field when a tap happens, so it may be set any time before the
     * user taps.
     */
    public void setLongVoice(LongVoice longVoice) {
        this.longVoice = longVoice;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_short_voice;
    }

    /**
     * Runs after the layout from getImplLayoutId() is inflated, which is why findViewById can
     * resolve these views here.
     */
    @Override
    protected void onCreate() {
        tvSure = findViewById(R.id.tv_sure);
        tvRate = findViewById(R.id.tv_rate);
        tvBgm = findViewById(R.id.tv_bgm);


        sbRate = findViewById(R.id.sb_rate);
        sbBgm = findViewById(R.id.sb_bgm);
        tv1s = findViewById(R.id.tv_1s);
        tv2s = findViewById(R.id.tv_2s);
        tv3s = findViewById(R.id.tv_3s);
        tv4s = findViewById(R.id.tv_4s);

        // The four handlers differ only in the constant string they pass.
        tv1s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longVoice != null){
                    longVoice.pause("<0.5秒>");
                }
            }
        });
        tv2s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longVoice != null){
                    longVoice.pause("<1秒>");
                }
            }
        });
        tv3s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longVoice != null){
                    longVoice.pause("<2秒>");
                }
            }
        });
        tv4s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longVoice != null){
                    longVoice.pause("<3秒>");
                }
            }
        });

        sbRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 50, so 25 gives 0.5, 50 gives 1.0 and 100 gives 2.0; the
                // label shows the raw progress, not the rate.
                rate =(float)( progress / 50.0);
                tvRate.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbBgm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Volume is the raw progress, so its range is whatever maximum the layout gives
                // this seek bar.
                volume = progress;
                tvBgm.setText(progress + "");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Sends the latest values and then closes; closing the popup any other way sends nothing.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longVoice != null){
                    longVoice.adjustment(rate,volume);
                }
                dismiss();
            }
        });
    }
}
