package com.syvevan.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the community list, whose first row is the banner header: while there are posts a
 * wide gap follows the header and the last pinned post, and thin lines part the other posts.
 */
public class PostItemDecoration extends RecyclerView.ItemDecoration {

    private final int lineHeight;
    private final int gapHeight;
    private final Paint paint = new Paint();
    private boolean hasPosts;
    private int stickCount;

    public PostItemDecoration(Context context, boolean hasPosts, int stickCount) {
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = Math.max(1, (int) (0.5f * density));
        gapHeight = (int) (10 * density);
        paint.setColor(Color.parseColor("#F5F6F9"));
        this.hasPosts = hasPosts;
        this.stickCount = stickCount;
    }

    public void setHasPosts(boolean hasPosts) {
        this.hasPosts = hasPosts;
    }

    public void setStickCount(int stickCount) {
        this.stickCount = stickCount;
    }

    /**
     * Adapter position 0 is the header; posts start at 1, the pinned ones first.
     */
    private int spaceBelow(int position, int itemCount) {
        if (!hasPosts || position < 0 || position >= itemCount - 1) {
            return 0;
        }
        if (position == 0 || (stickCount > 0 && position == stickCount)) {
            return gapHeight;
        }
        return lineHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, spaceBelow(parent.getChildAdapterPosition(view), state.getItemCount()));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int space = spaceBelow(parent.getChildAdapterPosition(child), state.getItemCount());
            if (space > 0) {
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + space, paint);
            }
        }
    }
}
