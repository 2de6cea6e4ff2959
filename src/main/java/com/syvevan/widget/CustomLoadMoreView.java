package com.syvevan.widget;

/**
 * Load-more footer of the key, user and complaint lists, the same as LoadMoreView.
 */
public class CustomLoadMoreView extends LoadMoreView {
}
