/*
 * Shows a WebViewFragment for the "url" intent extra, with the title taken from the "title" extra.
 * The activity keeps a reference to that fragment so it can pass back presses to it.
 */
package com.syvevan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.WebViewFragment;

public class BrowserActivity extends BaseTitleActivity {

    private WebViewFragment browserFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getIntent().getStringExtra("title"));
        // After recreation the restored fragment is looked up in the container. The field is then
        // reused instead of creating a second fragment.
        if (savedInstanceState != null) {
            browserFragment = (WebViewFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        }
        // This is reached on a fresh start, or when the restored container held no fragment.
        if (browserFragment == null) {
            browserFragment = WebViewFragment.newInstance(getIntent().getStringExtra("url"));
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, browserFragment);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is not passed to super. The fragment's initProgressDialog is called instead, so
        // whether the activity closes depends on that method.
        browserFragment.initProgressDialog();
    }
}
