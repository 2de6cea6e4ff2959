package com.syvevan.ui.fragment;

import android.os.Bundle;

import com.syvevan.api.ApiUrls;

/**
 * One corp's mall page, ApiUrls.mallUrlForCorp(corpId), in WebViewFragment. Back goes back in
 * the page, else closes the screen.
 */
public class MallTypeOneFragment extends WebViewFragment {

    public static MallTypeOneFragment newInstance(String corpId) {

        Bundle args = new Bundle();
        args.putString("url", ApiUrls.mallUrlForCorp(corpId));
        MallTypeOneFragment fragment = new MallTypeOneFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
