/*
 * Hosts the topic list: after the base setup, the activity sets its title and, only when no saved
 * state is being restored, adds one new TopicFragment to the fragment container.
 */
package com.syvevan.mvp.discover.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.discover.fragment.TopicFragment;

public class TopicActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("话题");

        if (savedInstanceState == null) {
            TopicFragment fragment = TopicFragment.newInstance();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }

    }

}
