/*
 * Draws three icons: Bluetooth at the left edge, the phone in the centre and GPS at the right
 * edge. Between them are two groups of three small dots, and one dot at a time is lit.
 * startAnimation starts a background thread that moves frame through 0 to 5 every 200 ms and calls
 * postInvalidate. onDraw, on the UI thread, then lights the dot at that index. stopAnimation
 * clears the volatile running flag, and the loop ends after its current sleep. The bitmaps are
 * loaded once in each constructor and used by both onMeasure and onDraw.
 */
package com.syvevan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.syvevan.R;

public class CheckView extends View {
    private Paint paint;

    private Bitmap bluetoothIcon;
    private Bitmap phoneIcon;
    private Bitmap gpsIcon;

    private Bitmap pointOffIcon;
    private Bitmap pointOnIcon;

    /**
     * volatile so the animation thread sees the false written by stopAnimation from the UI thread.
     */
    private volatile boolean running = false;

    /**
     * Index of the lit dot: 0 to 2 are the left group and 3 to 5 the right group.
     */
    private int frame = 0;

    public CheckView(Context context) {
        super(context);
        initResources();
    }

    public CheckView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public CheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources() {
        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        bluetoothIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_detection_bluetooth);
        phoneIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_detection_phone);
        gpsIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_detection_gps);

        pointOffIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_detection_point50);
        pointOnIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_detection_point100);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // When no exact width is given, the width is the three icons plus six dots plus a 96
            // dp gap.
            int space = SizeUtils.dp2px(96.0f);
            width = bluetoothIcon.getWidth() + phoneIcon.getWidth() + gpsIcon.getWidth() + pointOffIcon.getWidth() * 6 + space;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // The height follows the phone icon only.
            height = phoneIcon.getHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Puts the dots in the vertical middle of the view; the icons are drawn from y = 0.
        int top = (getHeight() - pointOffIcon.getHeight()) / 2;
        // The middle dot of the left group is centred at a quarter of the width. For example, with
        // a width of 400 and 10 px dots, baseLine is 95 and that dot spans 95 to 105. The right
        // group's middle dot starts at baseLine * 3 = 285.
        int baseLine = getWidth()/ 4 - pointOffIcon.getWidth() / 2;
        // Neighbouring dots in a group are one dot width plus 2 dp apart.
        int space = pointOffIcon.getWidth() + SizeUtils.dp2px(2);

        canvas.drawBitmap(bluetoothIcon, 0, 0, paint);
        canvas.drawBitmap(phoneIcon, (getWidth() - phoneIcon.getWidth()) / 2, 0, paint);
        canvas.drawBitmap(gpsIcon, getWidth() - gpsIcon.getWidth(), 0, paint);

        if (frame == 0) {
            canvas.drawBitmap(pointOnIcon, baseLine - space, top, paint);
        } else {
            canvas.drawBitmap(pointOffIcon, baseLine - space, top, paint);
        }

        if (frame == 1) {
            canvas.drawBitmap(pointOnIcon, baseLine, top, paint);
        } else {
            canvas.drawBitmap(pointOffIcon, baseLine, top, paint);
        }

        if (frame == 2) {
            canvas.drawBitmap(pointOnIcon, baseLine + space, top, paint);
        } else {
            canvas.drawBitmap(pointOffIcon, baseLine + space, top, paint);
        }

        if (frame == 3) {
            canvas.drawBitmap(pointOnIcon, baseLine * 3 - space, top, paint);
        } else {
            canvas.drawBitmap(pointOffIcon, baseLine * 3 - space, top, paint);
        }

        if (frame == 4) {
            canvas.drawBitmap(pointOnIcon, baseLine * 3, top, paint);
        } else {
            canvas.drawBitmap(pointOffIcon, baseLine * 3, top, paint);
        }

        if (frame == 5) {
            canvas.drawBitmap(pointOnIcon, baseLine * 3 + space, top, paint);
        } else {
            canvas.drawBitmap(pointOffIcon, baseLine * 3 + space, top, paint);
        }
        super.onDraw(canvas);
    }

    public void startAnimation() {
        // The guard stops a second thread from starting while one is running; a call made after
        // stopAnimation starts a new thread.
        if (!running) {
            running = true;
            new Thread(animationTask).start();
        }
    }

    public void stopAnimation() {
        if (running) {
            running = false;
        }
    }

    private Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            while (running) {
                try {
                    // An interrupt is only logged and the loop goes on; only the running flag ends
                    // it.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                frame++;
                // Wraps from 5 back to 0, so the lit dot runs through the left group, then the
                // right group, then starts over.
                if (frame > 5) {
                    frame = 0;
                }
                // postInvalidate rather than invalidate, because this runs off the UI thread; the
                // redraw then happens on the UI thread.
                postInvalidate();
            }
        }
    };
}
