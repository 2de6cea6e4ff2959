/*
 * Draws a gateway-binding screen: one bitmap centred in the left half, a second mirrored into the
 * right half, a level-list scan drawable between them and a status line near the bottom. The view
 * is its own Runnable. startBinding sets the text and posts run, which steps the drawable's level
 * back and forth and reposts itself every 200 ms. The loop ends when stopBinding, finishBinding or
 * detaching removes the callback. Every constructor stores the context before init, which needs it
 * to convert the text size.
 */
package com.syvevan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.syvevan.R;

public class GatewayBindingView extends View implements Runnable {
    private Paint paint;
    private Context context;
    private Bitmap bindingBitmap;
    private Bitmap lockBitmap;
    private LevelListDrawable scanDrawable;

    /**
     * Starting at 1, run takes the level through 2, 3, 4, 5 (5 > 4 flips direction), then 4, 3, 2,
     * 1 (1 < 2 flips again), so it stays within 1 to 5.
     */
    private int level = 1;
    private boolean increasing = true;
    private String statusText = "";

    public GatewayBindingView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public GatewayBindingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    public GatewayBindingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStyle(Paint.Style.FILL);
        // Converts 14sp to pixels for the current display and truncates to an int.
        paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        bindingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gateway_binding);
        lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock_binding);
        // The cast requires the resource to be a level-list, and setting the level here makes the
        // first frame show level 1 before run changes it.
        scanDrawable = (LevelListDrawable) getResources().getDrawable(R.drawable.scan_gateway_binding);
        scanDrawable.setLevel(level);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the bitmap vertically, then raises it by 24dp, the same shift applied to the
        // scan drawable so the two stay in line.
        int vGap = (getHeight() - bindingBitmap.getHeight()) / 2 - dpToPx(24);
        // Centres the binding bitmap in the left half, e.g. width 400 and bitmap width 80 give
        // (200 - 80) / 2 = 60.
        int hGap = (getWidth() / 2 - bindingBitmap.getWidth()) / 2;
        canvas.drawBitmap(bindingBitmap, hGap, vGap, paint);

        // Mirrors that gap from the right edge, so with width 400, gap 60 and lock width 80 the
        // lock starts at x = 260.
        hGap = getWidth() - hGap - lockBitmap.getWidth();
        canvas.drawBitmap(lockBitmap, hGap, vGap, paint);

        // A 132 by 54 pixel box centred on the view and raised by 24dp.
        scanDrawable.setBounds((getWidth() - 132) / 2, (getHeight() - 54) / 2 - dpToPx(24), (getWidth() + 132) / 2, (getHeight() + 54) / 2 - dpToPx(24));
        scanDrawable.draw(canvas);

        // With CENTER alignment the x coordinate is the text's midpoint; the baseline sits 36dp
        // above the bottom edge.
        canvas.drawText(statusText, getWidth() / 2, getHeight() - dpToPx(36), paint);

        super.onDraw(canvas);
    }

    public void startBinding() {
        statusText = "正在绑定，请稍候...";
        post(this);
    }

    public void stopBinding() {
        // Removing the callback breaks the repost chain, leaving the scan drawable at whatever
        // level it last reached.
        removeCallbacks(this);
        statusText = "绑定已停止";
        postInvalidate();
    }

    public void finishBinding() {
        removeCallbacks(this);
        statusText = "绑定已完成";
        postInvalidate();
    }

    @Override
    public void run() {
        if (increasing) {
            level += 1;
            if (level > 4) {
                increasing = false;
            }
        } else {
            level -= 1;
            if (level < 2) {
                increasing = true;
            }
        }
        scanDrawable.setLevel(level);
        postInvalidate();
        // Reposting itself keeps the animation going until a removeCallbacks call.
        postDelayed(this, 200);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repost chain so the view does not keep scheduling itself after leaving the
        // window.
        removeCallbacks(this);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 24dp at density 2.0 gives
     * 48.5, which becomes 48.
     */
    private int dpToPx(float dp) {
        return (int) (dp * (getResources().getDisplayMetrics().density) + 0.5f);
    }
}
