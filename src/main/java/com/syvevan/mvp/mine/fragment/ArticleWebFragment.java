/*
 * Shows an article's HTML in an AgentWeb view and lets the page report whether the article helped.
 * newInstance stores the article id and HTML in the arguments, initView reads them back and
 * creates the presenter, and onViewCreated builds the web view, exposes this fragment to page
 * script and loads the HTML, so it relies on htmlCode and presenter already being set. The page's
 * useful and useless calls send a yes or no vote for the article id to the presenter. The resume,
 * pause and destroy callbacks are passed on to the web view.
 */
package com.syvevan.mvp.mine.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.just.agentweb.AgentWeb;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.mvp.mine.AccountContract;
import com.syvevan.mvp.mine.api.ArticlePresenter;

public class ArticleWebFragment extends BaseFragment implements AccountContract.LoadingView {

    protected AgentWeb agentWeb;
    private ArticlePresenter presenter;
    private String articleId;
    private String htmlCode;

    @Nullable
    @Override
    public Activity initProgressDialog() {
        // Fragment.getActivity returns null while the fragment is not attached, so callers can get
        // null here.
        return super.getActivity();
    }

    /**
     * The argument keys written here must match the ones read back in initView.
     */
    public static ArticleWebFragment newInstance(String articleId, String htmlCode) {
        Bundle args = new Bundle();
        args.putString("article_id", articleId);
        args.putString("htmlCode", htmlCode);
        ArticleWebFragment fragment = new ArticleWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            articleId = getArguments().getString("article_id");
            htmlCode = getArguments().getString("htmlCode");
        }
        presenter = new ArticlePresenter(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view is cast to LinearLayout, so the layout's root must be one; go(null) starts
        // with no URL because content is loaded from a string just below.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(null);
        // Page script reaches this fragment under the name "help", but only the methods marked
        // @JavascriptInterface can be called.
        agentWeb.getJsInterfaceHolder().addJavaObject("help", this);
        // Each occurrence of the first literal in the HTML is replaced with the second before
        // loading, and there is no base URL.
        agentWeb.getUrlLoader().loadDataWithBaseURL(null, htmlCode.replace("示例", "样例"), "text/html", "utf-8", null);
    }

    /**
     * WebView runs JavaScript interface calls on a background thread, not the main thread.
     */
    @JavascriptInterface
    public void useful() {
        presenter.submitFeedback(articleId, "yes");
    }

    @JavascriptInterface
    public void useless() {
        presenter.submitFeedback(articleId, "no");
    }

    @Override
    public void onResume() {
        // The web view is resumed before the fragment's own resume, and it is paused in onPause in
        // the same order.
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed with the fragment's view, not in onDestroy, because it lives
        // in that view hierarchy.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showLoading(String message) {
        // showLoading only shows the message as a short toast.
        ToastUtils.showShort(message);
    }
}
