/*
 * Draws a scanning indicator in one of two looks. By default it shows a still circle, a rotating
 * circle and a percentage in the middle. After setScanGateway(true) it shows a gateway circle, a
 * rotating ring and an icon. startScan runs a thread that, every 25 ms, turns the angle by 3
 * degrees and sets the percentage to the tick count divided by 8, for ticks 0 to 800, about twenty
 * seconds in all. On the last tick it clears the flag and posts a StopScanEvent on the default
 * EventBus; stopScan or detachment end the thread early with no event.
 */
package com.syvevan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.syvevan.R;
import com.syvevan.event.StopScanEvent;

// 扫描
public class ScanView extends View {
    private int rotation;
    private volatile boolean scanning = false;
    /**
     * Selects the gateway drawing. The gateway bitmaps are decoded only when setScanGateway(true)
     * sets this flag.
     */
    private boolean gatewayMode = false;

    private Paint paint;
    private int textSizeSp = 20;
    private int progressPercent = 0;
    private Context context;
    private Bitmap circleBitmap;
    private Bitmap circleBackBitmap;

    private Bitmap gatewayIconBitmap;
    private Bitmap gatewayCircleBitmap;
    private Bitmap gatewayRotateBitmap;

    public ScanView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics()));
        paint.setStrokeWidth(2);
        paint.setColor(0xffffffff);
        paint.setTextAlign(Paint.Align.CENTER);

        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_scan_circle_back);
        // In the default look, circleBitmap is drawn still and circleBackBitmap is the one
        // rotated.
        circleBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_scan_circle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This branch needs the three bitmaps decoded by setScanGateway(true). They are drawn
        // centred in the order circle, rotated ring, icon, so the icon stays on top.
        if (gatewayMode) {
            int startX = (getWidth() - gatewayCircleBitmap.getWidth()) / 2;
            int startY = (getHeight() - gatewayCircleBitmap.getHeight()) / 2;
            canvas.drawBitmap(gatewayCircleBitmap, startX, startY, paint);
            int rotateX = (getWidth() - gatewayRotateBitmap.getWidth()) / 2;
            int rotateY = (getHeight() - gatewayRotateBitmap.getHeight()) / 2;
            drawRotated(canvas, paint, gatewayRotateBitmap, rotation, rotateX, rotateY);
            int iconX = (getWidth() - gatewayIconBitmap.getWidth()) / 2;
            int iconY = (getHeight() - gatewayIconBitmap.getHeight()) / 2;
            canvas.drawBitmap(gatewayIconBitmap, iconX, iconY, paint);
        } else {
            int startX = (getWidth() - circleBitmap.getWidth()) / 2;
            int startY = (getHeight() - circleBitmap.getHeight()) / 2;
            canvas.drawBitmap(circleBitmap, startX, startY, paint);
            int rotateX = (getWidth() - circleBackBitmap.getWidth()) / 2;
            int rotateY = (getHeight() - circleBackBitmap.getHeight()) / 2;
            drawRotated(canvas, paint, circleBackBitmap, rotation, rotateX, rotateY);
            //文字居中
            Paint.FontMetrics fm = paint.getFontMetrics();
            float ascent = fm.ascent;
            float descent = fm.descent;
            // This baseline centres the text vertically, since ascent is negative. With height
            // 400, ascent -30 and descent 8, the baseline is (400 - 8 + 30) / 2 = 211, so the
            // glyphs span 181 to 219 around 200.
            canvas.drawText(progressPercent + "%", getWidth() / 2, (getHeight() - descent - ascent) / 2,
                    paint);
        }
        super.onDraw(canvas);
    }

    public void setScanGateway(boolean gatewayMode) {
        this.gatewayMode = gatewayMode;
        if (gatewayMode) {
            gatewayIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_gateway);
            gatewayCircleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_circle_gateway);
            gatewayRotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_rotate_gateway);
        }
    }

    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is checked before each tick, so a stop takes effect at the next one;
            // otherwise the loop ends after tick 800.
            for (int i = 0; i <= 800 && scanning; i++) {
                // The float step is narrowed back into the int field. A full turn takes 120 ticks,
                // about three seconds.
                rotation += 3f;
                if (rotation >= 360) {
                    rotation = 0;
                }
                // Integer division maps ticks to percent: tick 7 gives 0, tick 8 gives 1, and tick
                // 800 gives 100.
                progressPercent = i / 8;
                try {
                    Thread.sleep(1000 / 40L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 扫描结束后发出通知
                if (i == 800) {
                    // Only a scan that reaches tick 800 posts the event. It is posted from this
                    // background thread, before the final redraw.
                    scanning = false;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StopScanEvent());
                }
                postInvalidate();
            }
        }
    };

    public void startScan() {
        if (!scanning) {
            scanning = true;
            new Thread(scanRunnable).start();
        }
    }

    public void stopScan() {
        if (scanning) {
            scanning = false;
        }
    }

    /**
     * Rotates a bitmap about its own centre and places its unrotated top-left at (px, py). The
     * first translate moves the centre to the origin, the rotation turns it there, and the second
     * translate moves it out to the target centre. Without the first translate the bitmap would
     * turn about its top-left corner.
     */
    private void drawRotated(Canvas canvas, Paint paint, Bitmap bitmap, float degrees, float px, float py) {
        Matrix matrix = new Matrix();
        int circleCenterX = bitmap.getWidth() / 2;
        int circleCenterY = bitmap.getHeight() / 2;
        matrix.postTranslate(-circleCenterX, -circleCenterY);
        matrix.postRotate(degrees);
        matrix.postTranslate(px + circleCenterX, py + circleCenterY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the view leaves the window, the scan thread stops at its next check, and no
        // StopScanEvent follows.
        scanning = false;
    }

}
