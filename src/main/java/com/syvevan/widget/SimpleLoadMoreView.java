package com.syvevan.widget;

/**
 * Load-more footer of the help list, the same as LoadMoreView.
 */
public class SimpleLoadMoreView extends LoadMoreView {
}
