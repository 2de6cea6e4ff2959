/*
 * Hosts a ReportFragment built from the corp_id, report_type (default 0) and obj_id extras. The
 * title bar's right-hand action calls the fragment's initProgressDialog. After recreation the
 * activity reuses the fragment already in the container instead of adding a second one.
 */
package com.syvevan.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.ReportFragment;

public class ReportActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("举报");
        // The listener reads reportFragment only when tapped, so assigning the field later in this
        // method is enough.
        setRightText("提交", getResources().getColor(R.color.text_color_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFragment.initProgressDialog();
            }
        });

        if (savedInstanceState != null) {
            reportFragment = (ReportFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        }
        if (reportFragment == null) {
            reportFragment = ReportFragment.newInstance(
                    getIntent().getStringExtra("corp_id"),
                    getIntent().getIntExtra("report_type", 0),
                    getIntent().getStringExtra("obj_id"));

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, reportFragment);
            fragmentTransaction.commit();
        }
    }

    private ReportFragment reportFragment;
}
