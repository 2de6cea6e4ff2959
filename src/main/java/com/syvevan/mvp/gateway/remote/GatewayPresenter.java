/*
 * Sends the gateway HTTP requests through OkGo and reports each outcome to the screen view the
 * presenter was built with. Each constructor sets exactly one of the four view fields and leaves
 * the others null. So a caller may only use the methods that belong to that view: listing, paging
 * and deletion need the list view, the unbind request needs the request view, detail and device
 * binding need the info view, and renaming needs the info or setup view. Each request is tagged
 * with the view's Activity, and onSuccess acts only on HTTP 200.
 */
package com.syvevan.mvp.gateway.remote;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Gateway;
import com.syvevan.mvp.gateway.GatewayContract.GatewayInfoView;
import com.syvevan.mvp.gateway.GatewayContract.GatewayListView;
import com.syvevan.mvp.gateway.GatewayContract.GatewayRequestView;
import com.syvevan.mvp.gateway.GatewayContract.GatewaySetupView;

import java.util.ArrayList;

public class GatewayPresenter {
    private GatewayListView listView;
    private GatewayInfoView infoView;
    private GatewaySetupView setupView;
    private GatewayRequestView requestView;

    /**
     * Last page appended to the list view. loadGateways resets it to 1 and loadMoreGateways
     * advances it, so both must run on the same instance.
     */
    private int pageIndex = 1;

    /**
     * Any method whose view field is still null throws NullPointerException on its first use of
     * that view, so pick the constructor that matches the calls you will make.
     */
    public GatewayPresenter(GatewaySetupView setupView) {
        this.setupView = setupView;
    }

    public GatewayPresenter(GatewayRequestView requestView) {
        this.requestView = requestView;
    }

    public GatewayPresenter(GatewayListView listView) {
        this.listView = listView;
    }

    public GatewayPresenter(GatewayInfoView infoView) {
        this.infoView = infoView;
    }

    /**
     * Fetches page 1 and replaces the list. The reply must be a JSON object holding a gateway_list
     * array and a has_more boolean; any other body makes the parsing in onSuccess throw.
     */
    public void loadGateways() {
        OkGo.<String>get(ApiUrls.gatewayUrl + "?p=1")
                .tag(listView.initProgressDialog())
                .execute(new ApiResponseCallback(listView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        listView.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonObject jsonObject = new JsonParser().parse(response.body()).getAsJsonObject();
                            JsonArray gateway_list = jsonObject.get("gateway_list").getAsJsonArray();
                            boolean has_more = jsonObject.get("has_more").getAsBoolean();
                            // A fresh first page resets paging, so the next loadMoreGateways asks
                            // for page 2 even if earlier load-more calls had advanced the index.
                            pageIndex = 1;
                            // showNoMore is called before setGateways, so a first page that is
                            // already the last reports the end at once.
                            if (!has_more) {
                                listView.showNoMore();
                            }
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds Gateway objects rather than plain maps.
                            ArrayList<Gateway> gateways = new Gson().fromJson(gateway_list.toString(), new TypeToken<ArrayList<Gateway>>() {
                            }.getType());
                            listView.setGateways(gateways);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after both success and error, so the refresh indicator is
                        // switched off either way.
                        listView.setRefreshing(false);
                    }
                });
    }

    /**
     * Requests the page after pageIndex and appends it. Example: after loadGateways pageIndex is
     * 1, so this asks for p=2. If has_more is true, pageIndex becomes 2 and the next call asks for
     * p=3. Otherwise pageIndex stays at 1 and showNoMore is reported.
     */
    public void loadMoreGateways() {
        OkGo.<String>get(ApiUrls.gatewayUrl + "?p=" + (pageIndex + 1))
                .tag(listView.initProgressDialog())
                .execute(new ApiResponseCallback(listView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonObject jsonObject = new JsonParser().parse(response.body()).getAsJsonObject();
                            JsonArray gateway_list = jsonObject.get("gateway_list").getAsJsonArray();
                            boolean has_more = jsonObject.get("has_more").getAsBoolean();
                            ArrayList<Gateway> gateways = new Gson().fromJson(gateway_list.toString(), new TypeToken<ArrayList<Gateway>>() {
                            }.getType());
                            listView.appendGateways(gateways);
                            if (has_more) {
                                pageIndex++;
                            } else {
                                listView.showNoMore();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // pageIndex is not changed on error, so a retry requests the same page
                        // again.
                        listView.showLoadMoreFail();
                    }
                });
    }

    /**
     * Serves both the info and the setup view and posts a JSON body holding only the new name. If
     * both views are null, the request goes out with a null tag and a null callback Activity, and
     * no view is told anything.
     */
    public void renameGateway(String gatewayId, final String name) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", name);
        Activity activity = null;
        if (infoView != null) {
            activity = infoView.initProgressDialog();
        }
        // These checks are independent, so the setup view's Activity would override the info
        // view's if both were set. Each constructor sets only one of them.
        if (setupView != null) {
            activity = setupView.initProgressDialog();
        }
        OkGo.<String>post(ApiUrls.gatewayIdentUrl(gatewayId))
                .tag(activity)
                .upJson(jsonObject.toString())
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (infoView != null) {
                            infoView.showProgress("正在修改网关名称...");
                        }
                        if (setupView != null) {
                            setupView.showProgress("正在完善网关信息...");
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            if (infoView != null) {
                                // Reports the name captured from the argument, not a value read
                                // from the reply.
                                infoView.onRenamed(name);
                            }
                            if (setupView != null) {
                                // For the setup view, a successful rename is what completes setup.
                                setupView.onSetupSuccess();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Progress is hidden after success and after errors alike.
                        if (infoView != null) {
                            infoView.hideProgress();
                        }
                        if (setupView != null) {
                            setupView.hideProgress();
                        }
                    }
                });
    }

    /**
     * Posts only the gateway id. position is never sent to the server; it is carried through to
     * onGatewayDeleted so the view knows which row went.
     */
    public void deleteGateway(String gatewayId, final int position) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("gateway_id", gatewayId);
        OkGo.<String>post(ApiUrls.gatewayDelUrl)
                .tag(listView.initProgressDialog())
                .upJson(jsonObject.toString())
                .execute(new ApiResponseCallback(listView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        listView.showDeleteProgress("正在删除网关...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Any other status leaves the row in place, and onFinish only hides the
                        // progress.
                        if (response.code() == 200) {
                            listView.onGatewayDeleted(position);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listView.hideDeleteProgress();
                    }
                });
    }

    /**
     * Asks the server for an unbind-mode request and passes the returned request_id to the request
     * view. Unlike the other calls, failure is reported both for a non-200 status and in onError.
     */
    public void requestGatewayUnbind(String gatewayId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("gateway_id", gatewayId);
        OkGo.<String>post(ApiUrls.gatewayEnterBindModeUrl)
                .tag(requestView.initProgressDialog())
                .upJson(jsonObject.toString())
                .execute(new ApiResponseCallback(requestView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // Expects a JSON object whose request_id field holds a number; a body
                            // of any other shape makes this line throw.
                            long requestId = new JsonParser().parse(response.body()).getAsJsonObject().get("request_id").getAsLong();
                            requestView.onRequestId(requestId);
                        } else {
                            requestView.onRequestFailed();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        requestView.onRequestFailed();
                    }
                });
    }

    /**
     * Maps the whole reply body onto one Gateway with Gson. A non-200 reply leaves the view
     * unchanged, and this method neither shows nor hides progress.
     */
    public void loadGatewayDetail(String gatewayId) {
        OkGo.<String>get(ApiUrls.gatewayIdentUrl(gatewayId))
                .tag(infoView.initProgressDialog())
                .execute(new ApiResponseCallback(infoView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            Gateway gateway = new Gson().fromJson(response.body(), Gateway.class);
                            infoView.showGateway(gateway);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Posts the gateway id, the child device id and a device_type of 1, then calls onBound on HTTP
     * 200. The info view's progress is shown in onStart and hidden in onFinish whatever the
     * result.
     */
    public void bindDevice(String childDeviceId, String gatewayId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("gateway_id", gatewayId);
        jsonObject.addProperty("device_id", childDeviceId);
        jsonObject.addProperty("device_type", 1);
        OkGo.<String>post(ApiUrls.gatewayUnbindUrl)
                .tag(infoView.initProgressDialog())
                .upJson(jsonObject.toString())
                .execute(new ApiResponseCallback(infoView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        infoView.showProgress("正在解绑网关...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            infoView.onBound();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        infoView.hideProgress();
                    }
                });
    }
}
