/*
 * Hosts the help screen: a HelperFragment lists articles, and showArticle lays an
 * ArticleWebFragment over it in the same container. articleFragment tracks that article so a back
 * press closes it before leaving the activity. After recreation, articleFragment is recovered from
 * the fragment manager when the fragment found in the container is an article.
 */
package com.syvevan.mvp.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.entity.HelpArticle;
import com.syvevan.mvp.mine.fragment.ArticleWebFragment;
import com.syvevan.mvp.mine.fragment.HelperFragment;

public class HelperActivity extends BaseTitleActivity {

    private ArticleWebFragment articleFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("使用帮助");
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, HelperFragment.newInstance());
            fragmentTransaction.commit();
        } else if (fragmentManager.findFragmentById(R.id.fragment_container) instanceof ArticleWebFragment) {
            articleFragment = (ArticleWebFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        }
    }

    public void showArticle(HelpArticle article) {
        String body = article.getBody();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Any open article is removed first, so at most one article fragment sits above the list.
        if (articleFragment != null) {
            fragmentTransaction.remove(articleFragment);
        }
        articleFragment = ArticleWebFragment.newInstance(article.getId(), body);
        fragmentTransaction.add(R.id.fragment_container, articleFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // With an article open, back only removes it and clears the field, leaving the list in
        // view.
        if (articleFragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(articleFragment);
            fragmentTransaction.commit();
            articleFragment = null;
        } else {
            super.onBackPressed();
        }
    }
}
