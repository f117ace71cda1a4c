/*
 * Shows a looping loading animation. Every constructor funnels into the three-argument one, which
 * sets the frame-animation drawable and starts it, so the view animates as soon as it is created
 * or inflated.
 */
package com.velvovan.zuogecailing.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvovan.zuogecailing.R;

public class FrameAnimationImageView extends ImageView{

    public FrameAnimationImageView(Context context) {
        this(context, null);
    }

    public FrameAnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FrameAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化动画
     */
    private void init() {
        setImageResource(R.drawable.load_frame_anim);
        // The cast throws ClassCastException if the resource does not give an Animatable drawable,
        // and construction fails with it.
        Animatable anim = (Animatable) getDrawable();
        anim.start();
    }
}
