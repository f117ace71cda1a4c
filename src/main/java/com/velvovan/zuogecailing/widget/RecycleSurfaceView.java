/*
 * Plays an array of drawable resource ids as a looping animation on a translucent SurfaceView.
 * Drawing begins when both a surface exists and ids are set, whichever comes second:
 * surfaceCreated and setmBitmapResourceIds both call startDraw, which does nothing until ids are
 * present. A background thread decodes each frame, clears the canvas, stretches the bitmap over
 * the view, posts it and sleeps 50 ms. The volatile isDrawing flag is shared by the UI and draw
 * threads. surfaceDestroyed clears it, interrupts the thread and waits up to 500 ms for it to end.
 */
package com.velvovan.zuogecailing.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 逐帧循环播放图片的 SurfaceView，surface 存在期间在子线程里绘制
 */
public class RecycleSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Decode and draw time come on top of this sleep, so a frame lasts at least 50 ms, about 20
     * frames per second at most.
     */
    private static final long FRAME_TIME = 50;// 每帧毫秒

    private int[] mBitmapResourceIds;
    /**
     * Volatile so the draw thread sees the false written on the UI thread by surfaceDestroyed and
     * leaves its loop.
     */
    private volatile boolean isDrawing = false;
    private boolean hasSurface = false;
    private Thread drawThread;

    public RecycleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // 背景透明
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * If drawing is already running, startDraw returns without starting a second thread.
     */
    public void setmBitmapResourceIds(int[] bitmapResourceIds) {
        this.mBitmapResourceIds = bitmapResourceIds;
        if (hasSurface) {
            startDraw();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startDraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        isDrawing = false;
        if (drawThread != null) {
            // Interrupting wakes the thread from Thread.sleep, and the catch in the loop breaks
            // out, so it need not wait out the frame time.
            drawThread.interrupt();
            try {
                // Bounded to 500 ms so a slow frame cannot block the UI thread's surface teardown
                // indefinitely.
                drawThread.join(500);
            } catch (InterruptedException ignored) {
            }
            drawThread = null;
        }
    }

    private void startDraw() {
        // The isDrawing check keeps at most one draw thread alive; null or empty ids leave nothing
        // to draw.
        if (isDrawing || mBitmapResourceIds == null || mBitmapResourceIds.length == 0) {
            return;
        }
        isDrawing = true;
        drawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                while (isDrawing) {
                    drawFrame(mBitmapResourceIds[index]);
                    // Wraps around the array: with 3 ids the order is 0, 1, 2, 0, 1, …
                    index = (index + 1) % mBitmapResourceIds.length;
                    try {
                        Thread.sleep(FRAME_TIME);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
        drawThread.start();
    }

    private void drawFrame(int resId) {
        // Each frame is decoded afresh and recycled in finally, so only one frame bitmap is held
        // at a time; an id that fails to decode is skipped.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap == null) {
            return;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas = null;
        try {
            // lockCanvas can return null once the surface is gone; the frame is then dropped, but
            // the bitmap is still recycled.
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // CLEAR wipes the previous frame so transparent parts of the new bitmap do not
                // show old pixels.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // A null source rect uses the whole bitmap, scaled to the view's current width and
                // height regardless of aspect ratio.
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
            bitmap.recycle();
        }
    }
}
