/*
 * Shows help articles in a pull-to-refresh list and acts as the view that ArticlePresenter reports
 * back to. initView creates the presenter and an empty adapter. initData wires refresh, item click
 * and load-more to presenter calls and sets up the list, so it needs both fields to exist already.
 * initListener starts the first load with the refresh spinner on. Full results arrive in
 * showArticles, which replaces the list, and later pages arrive in showArticlePage, which appends
 * them; a clicked article comes back through showArticle and is handed to the host activity.
 */
package com.syvevan.mvp.mine.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.HelpArticle;
import com.syvevan.mvp.mine.activity.HelperActivity;
import com.syvevan.mvp.mine.adapter.HelperAdapter;
import com.syvevan.mvp.mine.api.ArticlePresenter;
import com.syvevan.mvp.mine.AccountContract.HelpArticleView;
import com.syvevan.widget.RecyclerDivider;
import com.syvevan.widget.SimpleLoadMoreView;

import java.util.ArrayList;

public class HelperFragment extends BaseFragment implements HelpArticleView {
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_helper_list) RecyclerView mRecyclerView;

    private HelperAdapter adapter;
    private ArticlePresenter presenter;

    @Nullable
    @Override
    public Activity initProgressDialog() {
        // Returns the host activity, or null while the fragment is not attached.
        return super.getActivity();
    }


    public static HelperFragment newInstance() {
        Bundle args = new Bundle();
        HelperFragment fragment = new HelperFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        presenter = new ArticlePresenter(this);
        // Starts with no data; rows arrive later through setNewData or addData.
        adapter = new HelperAdapter(null);
    }

    @Override
    protected void initData() {
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadArticles();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's own adapter parameter shadows the field, so the field is reached
                // through HelperFragment.this. The row at position is cast to HelpArticle, and
                // only its id goes to the presenter.
                presenter.loadArticle(((HelpArticle)HelperFragment.this.adapter.getData().get(position)).getId());
            }
        });
        // Passing mRecyclerView ties the load-more trigger to this list; each trigger asks the
        // presenter for the next page, which comes back through showArticlePage.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreArticles();
            }
        }, mRecyclerView);
        adapter.setLoadMoreView(new SimpleLoadMoreView());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Vertical divider 1 px thick, inset 18 dp on the left and right, drawn in line_color.
        RecyclerDivider rd = new RecyclerDivider
                .Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(0)
                .setRightPadding(TypedValue.COMPLEX_UNIT_DIP, 18.0F)
                .setLeftPadding(TypedValue.COMPLEX_UNIT_DIP, 18.0F)
                .setColorRes(R.color.line_color)
                .setSize(TypedValue.COMPLEX_UNIT_PX, 1.0F)
                .build();
        mRecyclerView.addItemDecoration(rd);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // Turned on here so the spinner shows during the first load as if the user had pulled;
        // hideLoading turns it off.
        mRefreshLayout.setRefreshing(true);
        presenter.loadArticles();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_helper_list;
    }


    @Override
    public void showArticles(ArrayList<HelpArticle> articles) {
        // 替换标题中的旧名称
        for (HelpArticle article : articles) {
            // Each title must be non-null, since contains is called on it directly; titles without
            // the substring are left unchanged.
            if (article.getTitle().contains("云启"))
                article.setTitle(article.getTitle().replace("云启", "星河"));
        }
        // setNewData replaces every row, so a refresh discards pages appended by load-more.
        adapter.setNewData(articles);
    }


    @Override
    public void showArticlePage(ArrayList<HelpArticle> page, boolean hasNext) {
        // Same title substitution as in showArticles, so appended rows read the same as refreshed
        // ones.
        for (HelpArticle article : page) {
            if (article.getTitle().contains("云启"))
                article.setTitle(article.getTitle().replace("云启", "星河"));
        }
        adapter.addData(page);
        // With hasNext the footer resets and waits for the next request; otherwise
        // loadMoreEnd(true) stops further requests and hides the end footer.
        if (hasNext) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    public void hideLoading() {
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Needs the fragment to be hosted by HelperActivity; any other host makes this cast throw
     * ClassCastException.
     */
    @Override
    public void showArticle(HelpArticle article) {
        ((HelperActivity) activity).showArticle(article);
    }

    @Override
    public void showLoading() {
        // progressDialog comes from BaseFragment, and showRefreshDone dismisses it.
        progressDialog.setMessage("正在加载数据...");
        progressDialog.show();
    }

    @Override
    public void showRefreshDone() {
        progressDialog.dismiss();
    }
}
