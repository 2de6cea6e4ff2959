/*
 * Draws a fixed scan image centred in the view and animates a second image over its upper half.
 * startScan launches a thread that lowers sweepPhase by 0.04 every 40 ms. The phase wraps from
 * below -1 back to 1, so one sweep takes about two seconds, and the thread calls postInvalidate on
 * each tick. onDraw reveals the second image as a growing crop of its bottom rows while the phase
 * is positive, then slides the whole image down. The volatile running flag is the only link
 * between that thread and stopScan or detachment.
 */
package com.syvevan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.syvevan.R;

// 扫描动画
public class ScanNearbyView extends View {
    /**
     * Each sweep starts at 1. The sweep thread writes this value and onDraw reads it.
     */
    private float sweepPhase = 1.00f;
    private volatile boolean running = false;

    private Paint paint;
    private Context context;
    private Bitmap scanBitmap;
    private Bitmap fingerBitmap;

    public ScanNearbyView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ScanNearbyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ScanNearbyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The second setStyle replaces the first, so the paint fills.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setColor(0xffffffff);
        paint.setTextAlign(Paint.Align.CENTER);

        // onMeasure and onDraw read scanBitmap's size with no null check, so this resource must
        // decode.
        scanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_scanning);
        fingerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_scanning_finger);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width, height;
        // 设置宽度
        if (widthMode == MeasureSpec.EXACTLY) {
            // 具体View大小
            width = widthSize;
        } else {
            // For AT_MOST and UNSPECIFIED modes the view takes the scan image's own width, and its
            // height likewise below.
            width = scanBitmap.getWidth();
        }
        // 设置高度
        if (heightMode == MeasureSpec.EXACTLY) {
            // 具体View大小
            height = heightSize;
        } else {
            height = scanBitmap.getHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int posX = (getWidth() - scanBitmap.getWidth()) / 2;
        int posY = (getHeight() - scanBitmap.getHeight()) / 2;
        canvas.drawBitmap(scanBitmap, posX, posY, paint);
        if (fingerBitmap != null && !fingerBitmap.isRecycled()) {
            int fingerWidth = fingerBitmap.getWidth();
            int fingerHeight = fingerBitmap.getHeight();
            // 图像顶部扫描
            if (sweepPhase > 0) {
                int startX = (getWidth() - fingerWidth) / 2;
                int startY = getHeight() / 2 - fingerHeight;
                // The crop grows as the phase falls. With a 100-pixel image and phase 0.5, height
                // is 50 + 2 = 52, so rows 48 to 99 are drawn with their top at the centre line
                // minus 100. The +2 keeps the crop at least two rows high at phase 1, since
                // createBitmap rejects a zero height.
                int height = (int) (fingerHeight * (1 - sweepPhase)) + 2;
                Bitmap subline = Bitmap.createBitmap(fingerBitmap, 0,
                        fingerHeight - height, fingerWidth, height, null, false);
                canvas.drawBitmap(subline, startX, startY, paint);
            } else {
                // 图像底部扫描
                int startX = (getWidth() - fingerWidth) / 2;
                // The phase is zero or negative here, so subtracting fingerHeight * sweepPhase
                // moves the image down. At phase -0.5 with height 100, the top sits 50 pixels
                // above the centre line, and it reaches the centre line at phase -1.
                int startY = getHeight() / 2 - fingerHeight - (int) (fingerHeight * sweepPhase);
                canvas.drawBitmap(fingerBitmap, startX, startY, paint);
            }
            super.onDraw(canvas);
        }
    }

    private Runnable sweepRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                try {
                    // Sleeps 40 ms per tick. An interrupt only cuts the wait short.
                    Thread.sleep(1000 / 25);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sweepPhase -= 0.04f;
                if (sweepPhase < -1)
                    sweepPhase = 1.00f;
                postInvalidate();
            }
        }
    };

    /**
     * Starts a thread only when the flag is clear, so repeated calls do not stack loops.
     */
    public void startScan() {
        if (!running) {
            running = true;
            new Thread(sweepRunnable).start();
        }
    }

    public void stopScan() {
        if (running) {
            running = false;
        }
    }

    public boolean isScanning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The sweep thread ends at its next check once the view leaves the window.
        running = false;
    }

}
