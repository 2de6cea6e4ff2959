package com.syvevan.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.syvevan.R;

/**
 * Load-more footer of the help list:
 * a loading line, a "tap to retry" line and an end line.
 */
public class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_simple;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
