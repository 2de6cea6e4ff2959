/*
 * Shows one web page through AgentWeb inside this fragment's layout. The URL travels through the
 * fragment arguments: newInstance stores it under "url" and initView reads it back. onViewCreated
 * then builds the AgentWeb view and loads whatever url holds at that moment. Resume, pause and
 * view destruction are forwarded to AgentWeb's web life cycle, and initProgressDialog navigates
 * back or closes the host activity.
 */
package com.syvevan.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;

public class WebViewFragment extends BaseFragment {
    private String url;
    protected AgentWeb agentWeb;

    public static WebViewFragment newInstance(String url) {

        Bundle args = new Bundle();
        args.putString("url", url);
        WebViewFragment fragment = new WebViewFragment();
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
            url = getArguments().getString("url");
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view is cast to LinearLayout, so the fragment_web layout needs a LinearLayout
        // root or this cast throws ClassCastException.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);

    }

    @Override
    public void onResume() {
        // agentWeb is created in onViewCreated, so this callback and the two below rely on the
        // view having been created first.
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
        // The web view is destroyed together with the fragment's view it was attached to, rather
        // than in onDestroy.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }


    /**
     * agentWeb.back() goes back one page when the web history allows it and returns true. Only
     * when it returns false is the host activity finished.
     */
    public void initProgressDialog() {
        if (!agentWeb.back()) {
            activity.finish();
        }
    }

}
