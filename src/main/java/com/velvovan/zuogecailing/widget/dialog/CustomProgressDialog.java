/*
 * Shows a loading dialog that plays a frame animation above a text tip. The constructor only
 * stores the tip. onCreate runs initView, which sets the layout, sizes the animation view and
 * blocks cancelling, and then initData, which shows the tip and hands the frame list to the
 * RecycleSurfaceView. setContent changes the tip once the views exist.
 */
package com.velvovan.zuogecailing.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.widget.RecycleSurfaceView;

public class CustomProgressDialog extends ProgressDialog {
    private Context mContext;
    private TextView mloadingTv;
    private String mloadingTip;

    private RecycleSurfaceView dialog_rsv;

    /**
     * Frame resource ids, in playback order, that initData hands to the surface view; the array is
     * public, so changing it before onCreate changes the frames that are passed.
     */
    public int[] mBitmapResourceIds = new int[]{
            R.mipmap.loading3_00000, R.mipmap.loading3_00001,
            R.mipmap.loading3_00003, R.mipmap.loading3_00004, R.mipmap.loading3_00005,
            R.mipmap.loading3_00006, R.mipmap.loading3_00007, R.mipmap.loading3_00008,
            R.mipmap.loading3_00009, R.mipmap.loading3_00010, R.mipmap.loading3_00011,
            R.mipmap.loading3_00012, R.mipmap.loading3_00013, R.mipmap.loading3_00014,
            R.mipmap.loading3_00015, R.mipmap.loading3_00016, R.mipmap.loading3_00017,
            R.mipmap.loading3_00018, R.mipmap.loading3_00019, R.mipmap.loading3_00020,
            R.mipmap.loading3_00021, R.mipmap.loading3_00022, R.mipmap.loading3_00023,
            R.mipmap.loading3_00024, R.mipmap.loading3_00025, R.mipmap.loading3_00026,
            R.mipmap.loading3_00027, R.mipmap.loading3_00028, R.mipmap.loading3_00029,
            R.mipmap.loading3_00030, R.mipmap.loading3_00031, R.mipmap.loading3_00032,
            R.mipmap.loading3_00033, R.mipmap.loading3_00034, R.mipmap.loading3_00035
    };

    public CustomProgressDialog(Context context, String content) {
        super(context, R.style.customProgressDialog);
        this.mContext = context;
        this.mloadingTip = content;
        // initView sets both of these back to false when the dialog is created, so they stop
        // applying once it is shown.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //动画
        initView();
        // Must run after initView, which looks up the text view and surface view this method uses.
        initData();
    }

    private void initData() {
        mloadingTv.setText(mloadingTip);

        dialog_rsv.setmBitmapResourceIds(mBitmapResourceIds);
    }

    public void setContent(String content) {
        // Before onCreate the text view is still null, so the new text is dropped rather than
        // stored; the constructor's tip is what appears first.
        if (mloadingTv != null) {
            mloadingTv.setText(content);
        }
    }

    private void initView() {
        this.setContentView(R.layout.dialog_recycl);
        mloadingTv = this.findViewById(R.id.dialog_tv);
        dialog_rsv = this.findViewById(R.id.dialog_rsv);

        // Decodes the first frame only to read its size, so the view matches the frame dimensions,
        // then recycles the bitmap to free its pixels.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.loading3_00000);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialog_rsv.getLayoutParams();
        params.height = bitmap.getHeight();
        params.width = bitmap.getWidth();
        dialog_rsv.setLayoutParams(params);
        bitmap.recycle();

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Returning true consumes every key event, including back; together with
        // setCancelable(false), only code can dismiss this dialog.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });
    }
}
