/*
 * Loads the discover screen's corporation list, one corporation's services and the hot topics with
 * OkGo GET requests, parses each 200 response with Gson and passes the result to the CorpView.
 * Each successful load also stores the raw JSON array in the "common_preferences" SPUtils store
 * under corp_list, current_corp_services or hot_topic. Requests are tagged with the view's
 * Activity so OkGo can cancel them by tag. The view's refresh or loading indicators are switched
 * on in onStart and off in onFinish.
 */
package com.syvevan.mvp.discover.presenter;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Corp;
import com.syvevan.entity.CorpService;
import com.syvevan.entity.Topic;
import com.syvevan.mvp.discover.DiscoverContract;

import java.util.ArrayList;

public class DiscoverPresenter {

    /**
     * The single view that every method reads from and reports to; it is set once in the
     * constructor.
     */
    private DiscoverContract.CorpView view;

    public DiscoverPresenter(DiscoverContract.CorpView v) {
        view = v;
    }

    public void loadCorps() {
        // The Activity from initProgressDialog is the request tag here and, below, the callback's
        // context.
        GetRequest<String> request = OkGo.<String>get(ApiUrls.corpUrl)
                .tag(view.initProgressDialog());

        request.execute(new ApiResponseCallback(view.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // Only a 200 status is parsed; any other successful code leaves the view and the
                // cache unchanged.
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    Gson gson = new Gson();
                    // The "corps" array is serialized back to a string and read through a
                    // TypeToken, because a generic ArrayList type would otherwise be lost at
                    // runtime.
                    ArrayList<Corp> corpList = gson.fromJson(json.get("corps").toString(),
                            new TypeToken<ArrayList<Corp>>(){}.getType());
                    view.showCorps(corpList);
                    // Cached as the same JSON string that was just parsed, after the view has been
                    // updated.
                    SPUtils.getInstance("common_preferences").put("corp_list", json.get("corps").toString());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    /**
     * Same request without the view's loading indicator.
     */
    public void loadCorpServices(String ident) {
        loadCorpServicesWithProgress(ident, false);
    }

    public void loadCorpServicesWithProgress(String ident, boolean showProgress) {
        // The corporation ident goes in the X-CorpID header rather than in the URL.
        GetRequest<String> request = OkGo.<String>get(ApiUrls.corpServiceUrl)
                .tag(view.initProgressDialog())
                .headers("X-CorpID", ident);
        request.execute(new ApiResponseCallback(view.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // showLoading here and hideLoading in onFinish test the same flag, so they always
                // come in pairs.
                if (showProgress == true) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject mainObject = parser.parse(response.body()).getAsJsonObject();
                    Gson gson = new Gson();
                    Corp corp = gson.fromJson(mainObject.get("corp").toString(), Corp.class);
                    ArrayList<CorpService> services = gson.fromJson(mainObject.get("services").toString(),
                            new TypeToken<ArrayList<CorpService>>() {
                            }.getType());
                    view.showCorp(corp, services);
                    // Only the services array is cached; the corp object is shown but not stored.
                    SPUtils.getInstance("common_preferences").put("current_corp_services", mainObject.get("services").toString());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (showProgress == true) {
                    view.hideLoading();
                }
            }
        });
    }

    public void loadHotTopics() {
        // The topics endpoint is filtered with type=hot.
        GetRequest<String> request = OkGo.<String>get(ApiUrls.discoverTopicUrl + "?type=hot")
                .tag(view.initProgressDialog());

        request.execute(new ApiResponseCallback(view.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Paired with setRefreshing(false) in onFinish, which OkGo calls after success and
                // after failure.
                view.setRefreshing(true);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    Gson gson = new Gson();
                    ArrayList<Topic> topics = gson.fromJson(json.get("topics").toString(),
                            new TypeToken<ArrayList<Topic>>(){}.getType());
                    view.showHotTopics(topics);
                    SPUtils.getInstance("common_preferences").put("hot_topic", json.get("topics").toString());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.setRefreshing(false);
            }

        });
    }

}
