/*
 * Fills the flow with one view per adapter item and keeps a list of selected positions in step
 * with each view's selected state. The adapter's data-set observer rebuilds everything on any
 * change, taking the starting selection from FlowTagAdapter.isSelected when the adapter implements
 * it. Each tap then updates the list according to the checked mode and hands the listener a sorted
 * copy.
 */
package com.syvevan.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tags from a ListAdapter in a wrapping flow. Depending on the checked mode a tap selects
 * nothing, one tag (a second tap clears it) or toggles any number of tags; each change reports
 * the selected positions in order.
 */
public class FlowTagLayout extends FlowLayout {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private int tagCheckedMode = FLOW_TAG_CHECKED_NONE;
    private ListAdapter adapter;
    private OnTagSelectListener onTagSelectListener;
    /**
     * Positions of selected tags, sorted after every tap. A position equals its child index
     * because reloadTags adds exactly one child per adapter item, in order.
     */
    private final List<Integer> selected = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadTags();
        }

        @Override
        public void onInvalidated() {
            reloadTags();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Changing the mode leaves the current selection as it is, so switching to single mode may
     * keep several tags selected until the next tap.
     */
    public void setTagCheckedMode(int mode) {
        this.tagCheckedMode = mode;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reloadTags();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public int getCheckedTagCount() {
        return selected.size();
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.onTagSelectListener = listener;
    }

    /**
     * Rebuilds every tag view; the selection restarts from what the adapter reports.
     */
    private void reloadTags() {
        removeAllViews();
        selected.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No view is offered for reuse, because every rebuild has already removed all
            // children.
            View tag = adapter.getView(i, null, this);
            boolean isSelected = adapter instanceof FlowTagAdapter && ((FlowTagAdapter) adapter).isSelected(i);
            tag.setSelected(isSelected);
            if (isSelected) {
                selected.add(i);
            }
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(position, v);
                }
            });
            addView(tag);
        }
    }

    private void onTagClicked(int position, View tag) {
        if (tagCheckedMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        // Boxing to Integer makes remove drop this position by value rather than by index. For
        // example, with selected [2, 5], tapping tag 5 must remove the 5, not the element at index
        // 5.
        Integer key = position;
        if (selected.contains(key)) {
            selected.remove(key);
            tag.setSelected(false);
        } else {
            if (tagCheckedMode == FLOW_TAG_CHECKED_SINGLE) {
                // Single mode unselects every other tag by its child index before the new one is
                // added, so at most one tag stays selected.
                for (Integer other : selected) {
                    getChildAt(other).setSelected(false);
                }
                selected.clear();
            }
            selected.add(key);
            tag.setSelected(true);
        }
        Collections.sort(selected);
        if (onTagSelectListener != null) {
            // The listener gets a copy, so it cannot change the list kept here.
            onTagSelectListener.onTagSelect(this, new ArrayList<>(selected));
        }
    }

    /**
     * Implemented by adapters given to this layout: whether a tag starts selected.
     */
    public interface FlowTagAdapter {
        boolean isSelected(int position);
    }

    public interface OnTagSelectListener {
        void onTagSelect(FlowTagLayout parent, List<Integer> selectedList);
    }
}
