/*
 * Requests payment parameters for an order from the mall server and, for WeChat Pay, hands them to
 * the WeChat SDK. pay posts the order id and method, then branches on the reply's "success" flag:
 * true leads to the method-specific launch, and false shows the server's message as a toast.
 * launchWxPay copies the server-signed fields into a PayReq and sends it through the app-wide
 * IWXAPI instance.
 */
package com.syvevan.mvp.mall.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.WXPayData;
import com.syvevan.mvp.mall.MallContract;

public class PayPresenter {
    private MallContract.ActivityView view;

    public PayPresenter(MallContract.ActivityView view) {
        this.view = view;
    }

    /**
     * Both arguments are final because the callback reads them after the request returns.
     */
    public void pay(final String orderId, final String method) {
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("method", method);

        PostRequest<String> request = OkGo.<String>post(ApiUrls.mallPayUrl)
                .tag(view.initProgressDialog())
                .upJson(data.toString());
        request.execute(new ApiResponseCallback(view.initProgressDialog()) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                int code = response.code();
                if (code == 200) {
                    Gson gson = new Gson();
                    JsonObject object = new JsonParser().parse(response.body()).getAsJsonObject();

                    boolean success = object.get("success").getAsBoolean();
                    if (success) {
                        // Only "wxpay" has a branch; a successful reply for any other method does
                        // nothing.
                        switch (method) {
                            case "wxpay":
                                WXPayData wxPayData = gson.fromJson(object.get("data").toString(), WXPayData.class);
                                launchWxPay(wxPayData, orderId);
                        }
                    } else {
                        // A failure reply must carry a "message" string; without it this line
                        // throws.
                        String message = object.get("message").getAsString();
                        ToastUtils.showShort(message);
                    }
                }
            }
        });
    }

    private void launchWxPay(WXPayData data, String orderId) {
        IWXAPI msgApi = ZkApp.getInstance().getWxApi();
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";

        // Each field is passed through as the server supplied it.
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = data.getPackageValue();
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getSign();
        // The order id rides along in extData so the payment result can be matched to its order.
        request.extData = orderId;
        msgApi.sendReq(request);
    }
}
