/*
 * Draws one-color or drawable dividers between the items of a RecyclerView laid out in a single
 * vertical or horizontal line. Builder collects the orientation, thickness, padding, color or
 * drawable and skip counts, converting sizes to pixels. build() then applies the type preset, and
 * the constructor validates the orientation and picks the drawable. RecyclerView calls
 * getItemOffsets to reserve space beside each item, and onDraw paints the divider into that
 * reserved strip. Both consult isSkipped with the same builder settings.
 */
package com.syvevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class RecyclerDivider extends RecyclerView.ItemDecoration {

    /**
     * Scratch rectangle that getDecoratedBoundsWithMargins fills for each child in turn; one
     * instance is reused across children and frames, so drawing allocates no Rect per child.
     */
    private final Rect bounds = new Rect();

    /**
     * Kept for its padding, skip, size and edge settings, which layout and drawing read on every
     * pass.
     */
    private Builder builder;
    /**
     * Either the builder's drawable or a DividerDrawable in the builder's color; its intrinsic
     * height (vertical) or width (horizontal) is the divider thickness.
     */
    private Drawable drawable;
    private int orientation;

    /**
     * Only reachable through Builder.build(). Validation runs first, so an invalid orientation
     * throws before any drawable is chosen.
     */
    private RecyclerDivider(Builder builder) {
        this.builder = builder;
        validateOrientation();
        initDrawable();
    }

    private void initDrawable() {
        // A drawable set on the builder wins over the color, and that drawable's own intrinsic
        // size then sets the thickness instead of the builder size.
        drawable = builder.drawable != null
                ? builder.drawable
                : new DividerDrawable(builder.color);
    }

    /**
     * Copies the builder's orientation into this object after checking it is one of the two
     * LinearLayoutManager constants; any other int throws IllegalArgumentException.
     */
    public void validateOrientation() {
        final int orientation = builder.orientation;
        if (orientation != LinearLayoutManager.VERTICAL &&
                orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent,
                               RecyclerView.State state) {
        // This item's adapter position, compared against the adapter's full item count rather than
        // the number of children on screen.
        int position = parent.getChildAdapterPosition(itemView);
        int itemCount = parent.getAdapter().getItemCount();
        if (orientation == LinearLayoutManager.VERTICAL) {
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // With drawFirstAndLast, item 0 reserves thickness on both sides: above it for the
            // leading divider and below it for its own. This check comes before isSkipped, so item
            // 0 gets that space even when skipStart would skip it.
            if (position == 0 && builder.drawFirstAndLast) {
                outRect.set(0, intrinsicHeight, 0, intrinsicHeight);
            } else if (isSkipped(position, itemCount)) {
                // no padding but skipped
            } else {
                // Ordinary items reserve one divider thickness below themselves, and drawVertical
                // paints into exactly that strip. For example, size 2 px gives outRect (0, 0, 0,
                // 2).
                outRect.set(0, 0, 0, intrinsicHeight);
            }
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            if (position == 0 && builder.drawFirstAndLast) {
                // Horizontal counterpart: item 0 gets space on its left and right, and every other
                // item gets space only on its right.
                outRect.set(intrinsicWidth, 0, intrinsicWidth, 0);
            } else if (isSkipped(position, itemCount)) {
                // no padding but skipped
            } else {
                outRect.set(0, 0, intrinsicWidth, 0);
            }
        }
    }

    /**
     * True for the first skipStart positions and the last skipEnd positions. Example: 10 items,
     * skipStart 2, skipEnd 1 skips positions 0, 1 and 9. With both at 0, only negative positions
     * are skipped.
     */
    private boolean isSkipped(int position, int count) {
        return position < builder.skipStart || position >= count - builder.skipEnd;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Child bounds come from the layout manager, so nothing is drawn until one is attached.
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // The save/restore pair around the clip keeps it from affecting later drawing on the same
        // canvas.
        canvas.save();
        final int left;
        final int right;
        // getClipToPadding exists from Lollipop, so the check runs only there. When the list clips
        // to its padding, dividers are inset by the parent padding plus the builder padding and
        // clipped to the padded area. Otherwise only the builder padding insets them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && parent.getClipToPadding()) {
            left = parent.getPaddingLeft() + builder.leftPadding;
            right = parent.getWidth() - parent.getPaddingRight() - builder.rightPadding;
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = builder.leftPadding;
            right = parent.getWidth() - builder.rightPadding;
        }

        final int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (isSkipped(position, itemCount)) {
                continue;
            }
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            // The divider fills the bottom intrinsic-height pixels of the decorated bounds,
            // shifted by translationY so it follows the item while it moves. Example:
            // bounds.bottom 300, translation 0 and height 2 draw rows 298 to 300.
            final int bottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int top = bottom - drawable.getIntrinsicHeight();
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }

        // draw the divider before the first child
        if (childCount > 0 && builder.drawFirstAndLast
                && parent.getChildAdapterPosition(parent.getChildAt(0)) == 0) {
            View view = parent.getChildAt(0);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(view, bounds);
            // This runs only while item 0 is the first attached child. The leading divider fills
            // the strip getItemOffsets reserved above it, drawn from bounds.top downward.
            int top = bounds.top + Math.round(ViewCompat.getTranslationY(view));
            int bottom = top + drawable.getIntrinsicHeight();
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        // Same clipping rule as drawVertical, with top and bottom taking the parent and builder
        // padding. Horizontally the clip uses only the parent padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && parent.getClipToPadding()) {
            top = parent.getPaddingTop() + builder.topPadding;
            bottom = parent.getHeight() - parent.getPaddingBottom() - builder.bottomPadding;
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = builder.topPadding;
            bottom = parent.getHeight() - builder.bottomPadding;
        }

        final int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (isSkipped(position, itemCount)) {
                continue;
            }
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            // The divider fills the rightmost intrinsic-width pixels of each item's decorated
            // bounds, moved by translationX.
            final int right = bounds.right + Math.round(ViewCompat.getTranslationX(child));
            final int left = right - drawable.getIntrinsicWidth();
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }

        // draw the divider before the first child
        if (childCount > 0 && builder.drawFirstAndLast
                && parent.getChildAdapterPosition(parent.getChildAt(0)) == 0) {
            View view = parent.getChildAt(0);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(view, bounds);
            // The leading divider sits at the left edge of item 0's decorated bounds, in the space
            // reserved to its left.
            int left = bounds.left + Math.round(ViewCompat.getTranslationX(view));
            int right = left + drawable.getIntrinsicWidth();
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Fluent builder in which every setter returns this. Sizes and paddings are stored in whole
     * pixels and the color as an ARGB int; type only takes effect inside build().
     */
    public static class Builder {
        private int orientation = LinearLayoutManager.VERTICAL;
        /**
         * Divider thickness in pixels, reported by DividerDrawable as both width and height. It is
         * ignored once a drawable is set.
         */
        private int size = 1;
        private int leftPadding = 0;
        private int rightPadding = 0;
        private int topPadding = 0;
        private int bottomPadding = 0;
        private int color = 0xffd1d1d1;
        /**
         * Count of leading adapter positions that get neither a divider nor an offset.
         */
        private int skipStart = 0;
        /**
         * Count of trailing adapter positions excluded in the same way.
         */
        private int skipEnd = 0;
        /**
         * Selects a skip and edge preset applied in build(); values other than 1, 2 and 3 change
         * nothing.
         */
        private int type = 0;

        private boolean drawFirstAndLast;
        private Drawable drawable;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource drawable replaces the color divider, and its intrinsic size becomes the
         * thickness.
         */
        public Builder setDrawableRes(int resId) {
            this.drawable = context.getResources().getDrawable(resId);
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setSizeDp(float value) {
            return setSize(TypedValue.COMPLEX_UNIT_DIP, value);
        }

        /**
         * unit is a TypedValue.COMPLEX_UNIT_* constant; the value is converted with this context's
         * display metrics at call time.
         */
        public Builder setSize(int unit, float value) {
            this.size = toPixels(unit, value);
            return this;
        }

        public Builder setLeftPadding(int unit, float value) {
            this.leftPadding = toPixels(unit, value);
            return this;
        }

        public Builder setRightPadding(int unit, float value) {
            this.rightPadding = toPixels(unit, value);
            return this;
        }

        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public Builder setColorRes(@ColorRes int colorRes) {
            // Resolves the resource immediately, so whichever of setColor and setColorRes is
            // called last wins.
            this.color = context.getResources().getColor(colorRes);
            return this;
        }

        public Builder setSkipStart(int skipStart) {
            this.skipStart = skipStart;
            return this;
        }

        public Builder setSkipEnd(int skipEnd) {
            this.skipEnd = skipEnd;
            return this;
        }

        /**
         * applyDimension returns a float and the cast truncates toward zero. For example, 0.5 dp
         * at density 3.0 is 1.5 px, stored as 1; anything under one pixel becomes 0.
         */
        private int toPixels(int unit, float value) {
            return (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
        }

        public RecyclerDivider build() {
            // Types 1 and 3 each add one trailing skipped position, and type 2 lowers skipStart by
            // one. Example: type 1 with skipEnd 0 and 10 items leaves position 9 without a
            // divider.
            switch (type) {
                case 1:
                    skipEnd++;
                    break;
                case 2:
                    skipStart--;
                    break;
                case 3:
                    skipEnd++;
                    break;
            }
            // The leading divider is enabled for type 1, or for type 2 when skipStart went
            // negative, which means it was 0 before the decrement.
            drawFirstAndLast = (type == 2 && skipStart < 0)
                    || type == 1;
            return new RecyclerDivider(this);
        }
    }

    /**
     * Declared as an inner class so it reads builder.size on each call; the color fill gets that
     * size as its thickness in both directions.
     */
    private class DividerDrawable extends ColorDrawable {

        DividerDrawable(int color) {
            super(color);
        }

        @Override
        public int getIntrinsicWidth() {
            return builder.size;
        }

        @Override
        public int getIntrinsicHeight() {
            return builder.size;
        }
    }
}
