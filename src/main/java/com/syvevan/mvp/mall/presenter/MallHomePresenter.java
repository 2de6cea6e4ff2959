/*
 * Loads the mall home sections, using a version number and a disk cache to avoid resending
 * unchanged content. The last seen version is kept in the "mall_preferences" store and the section
 * JSON under the "MallHomeData" cache key. When both exist, the version is sent as a query
 * parameter. The response's version is always stored, and the view then shows fresh sections, the
 * cached ones, or an empty state. Loading is hidden once the request finishes, whatever the
 * outcome.
 */
package com.syvevan.mvp.mall.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.mvp.mall.MallContract;

public class MallHomePresenter {
    MallContract.MallHomeView view;

    public MallHomePresenter(MallContract.MallHomeView view) {
        this.view = view;
    }

    public void loadHomeData() {
        // Both values are read before the request, and the callback compares against them, not
        // against whatever is stored by the time the response arrives.
        final String cacheHomeData = CacheDiskUtils.getInstance().getString("MallHomeData");
        final long oldVersion = SPUtils.getInstance("mall_preferences").getLong("latest_version");
        String param = "";
        // The version is sent only when there is cached content to fall back on; with oldVersion 7
        // and a non-empty cache the URL ends in "?latest_version=7".
        if (oldVersion > 0 && !TextUtils.isEmpty(cacheHomeData)) {
            param = "?latest_version=" + oldVersion;
        }
        GetRequest<String> request = OkGo.<String>get(ApiUrls.mallIndexUrl + param)
                .tag(view.initProgressDialog());


        request.execute(new ApiResponseCallback(view.initProgressDialog()) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                int code = response.code();
                if (code == 200) {
                    JsonObject jo = new JsonParser().parse(response.body()).getAsJsonObject();
                    long version = jo.get("latest_version").getAsLong();

                    // Stored before choosing a branch, so even an empty response advances the
                    // saved version.
                    SPUtils.getInstance("mall_preferences").put("latest_version", version);
                    JsonArray sections = jo.get("sections").getAsJsonArray();
                    // Non-empty sections replace the cache. For example, with oldVersion 7 and
                    // cached data, a reply of version 7 with no sections shows the cache, while
                    // version 8 with no sections shows the empty state and clears the cache.
                    if (sections.size() > 0) {
                        view.showSections(sections.toString());
                        view.showContent();
                        CacheDiskUtils.getInstance().put("MallHomeData", sections.toString());
                    } else if (version == oldVersion && !TextUtils.isEmpty(cacheHomeData)) {
                        view.showSections(cacheHomeData);
                        view.showContent();
                    } else {
                        view.showEmpty();
                        // An empty string is cached, so the next load sends no version parameter.
                        CacheDiskUtils.getInstance().put("MallHomeData", "");
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideLoading();
            }
        });
    }
}
