/*
 * Lays out up to nine image views built and filled by a NineGridImageAdapter. setImagesData
 * rebuilds the children and picks columns and rows. onMeasure sizes the children and the grid
 * height from the width given. onLayout places each child by its index in the column grid. The
 * adapter must be set before setImagesData with a non-empty list, since that call asks it for
 * every view.
 */
package com.syvevan.widget.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine images in a grid: one image alone (at the size set for single images, else a
 * square of two thirds of the width), four in two columns, any other count in three columns.
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final int gap;
    private NineGridImageAdapter<T> adapter;
    /**
     * Copy of the shown part of the caller's list. Tap callbacks receive this copy, so their index
     * matches the child view.
     */
    private List<T> imagesData = new ArrayList<>();
    private int singleImgWidth;
    private int singleImgHeight;
    private int columns;
    private int rows;
    /**
     * Side of one cell in the multi-image grid, set in onMeasure and read in onLayout. For a
     * single image the child index is 0, so this value does not move it.
     */
    private int cellSize;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridImageAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setSingleImgWidth(int width) {
        this.singleImgWidth = width;
    }

    public void setSingleImgHeight(int height) {
        this.singleImgHeight = height;
    }

    /**
     * Shows the first nine images of the list; null or empty hides the grid. Needs the adapter.
     */
    public void setImagesData(List<T> list) {
        // Old children go first, so a reused view never keeps images from earlier data.
        removeAllViews();
        if (list == null || list.isEmpty()) {
            imagesData = new ArrayList<>();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The subList is copied, so later changes to the caller's list do not shift what the grid
        // holds.
        imagesData = new ArrayList<>(list.subList(0, Math.min(list.size(), MAX_COUNT)));
        int count = imagesData.size();
        // Examples: 4 images give 2 columns and (4 + 1) / 2 = 2 rows, 5 images give 3 columns and
        // (5 + 2) / 3 = 2 rows, and 9 images give 3 rows.
        columns = count == 1 ? 1 : (count == 4 ? 2 : 3);
        rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            // Captured per view, so each click reports its own position.
            final int index = i;
            final ImageView imageView = adapter.generateImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemImageClick(getContext(), imageView, index, imagesData);
                }
            });
            addView(imageView);
            adapter.onDisplayImage(getContext(), imageView, imagesData.get(i));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (!imagesData.isEmpty()) {
            if (imagesData.size() == 1) {
                // The default single image is a square two thirds of the available width. For
                // example, 300 px available gives 200 by 200.
                int single = available * 2 / 3;
                int w = singleImgWidth > 0 ? Math.min(singleImgWidth, available) : single;
                // A set height is scaled by how far the width was narrowed. With singleImgWidth
                // 400, height 300 and 300 px available, w is 300 and h is 300 * 300 / 400 = 225.
                // With no width set, Math.max(0, w) is w, so h is the set height.
                int h = singleImgHeight > 0 ? singleImgHeight * w / Math.max(singleImgWidth, w) : single;
                getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                height = h;
            } else {
                // Cells are a third of the width less two gaps even for four images in two
                // columns, so that grid fills two thirds of the width. For example, 320 px
                // available with an 8 px gap gives (320 - 16) / 3 = 101.
                cellSize = (available - gap * 2) / 3;
                int spec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).measure(spec, spec);
                }
                // Two rows of 101 px with an 8 px gap give 101 * 2 + 8 = 210.
                height = cellSize * rows + gap * (rows - 1);
            }
        }
        // The width is taken from the spec whatever its mode; only the height is computed here,
        // with padding added.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columns) * (cellSize + gap);
            int top = getPaddingTop() + (i / columns) * (cellSize + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
