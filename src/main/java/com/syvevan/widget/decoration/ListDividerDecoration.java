/*
 * Adds space below RecyclerView rows according to the RecvAdd list given to setAddresses, and
 * paints that space in one flat colour. getItemOffsets reserves the space and onDraw fills the
 * same strip. Both ask spaceBelow for the row's adapter position, so the reserved and painted
 * heights agree.
 */
package com.syvevan.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvevan.entity.RecvAdd;

import java.util.ArrayList;
import java.util.List;

/**
 * Divides the address list: a thin line between addresses, and a wide gap below the default
 * address so it stands apart from the others.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final int lineHeight;
    private final int gapHeight;
    private final Paint paint = new Paint();
    private List<RecvAdd> addresses = new ArrayList<>();

    public ListDividerDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Kept to at least one pixel. At a density of 1.5, 0.5 * 1.5 = 0.75 truncates to 0, and
        // the max raises it to 1.
        lineHeight = Math.max(1, (int) (0.5f * density));
        gapHeight = (int) (10 * density);
        paint.setColor(Color.parseColor("#F5F6F9"));
    }

    public void setAddresses(List<RecvAdd> addresses) {
        this.addresses = addresses != null ? addresses : new ArrayList<RecvAdd>();
    }

    private int spaceBelow(int position) {
        // Covers a position of -1, which RecyclerView reports for rows without one, and positions
        // past a list that is out of step with the adapter.
        if (position < 0 || position >= addresses.size()) {
            return 0;
        }
        // A default address gets the wide gap even when it is last. Any other row gets the thin
        // line, except the last row, which gets none.
        if (addresses.get(position).isDefault()) {
            return gapHeight;
        }
        return position < addresses.size() - 1 ? lineHeight : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, spaceBelow(parent.getChildAdapterPosition(view)));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int space = spaceBelow(parent.getChildAdapterPosition(child));
            if (space > 0) {
                // The strip starts at the child's bottom edge, inside the offset reserved above,
                // and spans the width between the parent's side paddings.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + space, paint);
            }
        }
    }
}
