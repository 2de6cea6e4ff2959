// Stand-in for MagicIndicator (not served): a rounded line under the selected tab that slides to the next
// tab as the pager scrolls. Mode 0 spans the tab, 1 the tab's text, 2 a fixed line width.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    private static final ArgbEvaluator BLEND = new ArgbEvaluator();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private int[] colors = {0xFF000000};
    private List<View> titles = new ArrayList<>();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** One colour per page, repeating; the line blends between them while scrolling. */
    public void setColors(int... colors) {
        if (colors.length > 0) {
            this.colors = colors;
        }
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    /** Lifts the line this far above the bottom edge. */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        titles = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) {
            return;
        }
        int last = titles.size() - 1;
        // Positions outside the list are clamped to the first or last title here, so past either
        // end the line stays put. MagicIndicator instead builds an imitative slot beyond the end
        // of the row.
        View current = titles.get(Math.max(0, Math.min(position, last)));
        View next = titles.get(Math.max(0, Math.min(position + 1, last)));
        float[] from = span(current);
        float[] to = span(next);
        float left = from[0] + (to[0] - from[0]) * positionOffset;
        float right = from[1] + (to[1] - from[1]) * positionOffset;
        float bottom = getHeight() - yOffset;
        line.set(left, bottom - lineHeight, right, bottom);
        int color = colors[Math.max(0, position) % colors.length];
        int nextColor = colors[Math.max(0, position + 1) % colors.length];
        paint.setColor((Integer) BLEND.evaluate(positionOffset, color, nextColor));
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    private float[] span(View title) {
        float center = title.getLeft() + title.getWidth() / 2f;
        switch (mode) {
            case 1:
                float text = title instanceof TextView
                        ? ((TextView) title).getPaint().measureText(((TextView) title).getText().toString())
                        : title.getWidth();
                return new float[]{center - text / 2, center + text / 2};
            case 2:
                return new float[]{center - lineWidth / 2, center + lineWidth / 2};
            default:
                return new float[]{title.getLeft(), title.getRight()};
        }
    }
}
