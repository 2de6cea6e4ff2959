/*
 * A plain Fragment with no state: it inflates the about layout and fills in the version label from
 * the package manager.
 */
package com.syvevan.mvp.mine.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevan.R;

/**
 * About page: the app's icon, name and installed version. It loads nothing, so it needs none of
 * BaseFragment's steps.
 */
public class AboutUsFragment extends Fragment {

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        TextView version = view.findViewById(R.id.tv_app_version);
        try {
            // Looks up this app's own package. Flag 0 asks for no extra data, only basic fields
            // such as versionName.
            String name = inflater.getContext().getPackageManager()
                    .getPackageInfo(inflater.getContext().getPackageName(), 0).versionName;
            version.setText("v" + name);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup throws, the label is hidden instead of showing its layout placeholder
            // text.
            version.setVisibility(View.GONE);
        }
        return view;
    }
}
