/*
 * Implements order submission: it loads the user's default receiving address and then posts a new
 * order built from an address and a goods list. Both requests are tagged with the view's Activity,
 * show a progress message when they start and hide it when they finish. The default-address reply
 * decides whether an address is shown and which visibility flag the view gets. The order reply is
 * parsed into an Order for the view, which holds the created order as the server returned it.
 */
package com.syvevan.mvp.mall.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Order;
import com.syvevan.entity.OrderGoods;
import com.syvevan.entity.RecvAdd;
import com.syvevan.mvp.mall.MallContract;

import java.util.ArrayList;

public class OrderSubmitImpl implements MallContract.OrderSubmitPresenter {
    private MallContract.OrderConfirmView view;

    public OrderSubmitImpl(MallContract.OrderConfirmView view) {
        this.view = view;
    }

    @Override
    public void loadDefaultAddress() {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.mallRecvaddDefaultUrl)
                .tag(view.initProgressDialog());
        request.execute(new ApiResponseCallback(view.initProgressDialog()) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                view.showProgress("正在生成订单详情...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                int code = response.code();
                if (code == 200) {
                    JsonObject response1 = new JsonParser().parse(response.body()).getAsJsonObject();
                    boolean hasDefault = response1.get("has_default").getAsBoolean();

                    // With a default present, the "recvadd" object is parsed and shown and the
                    // view gets false; without one it gets only true, and showAddress is not
                    // called.
                    if (hasDefault) {
                        String addressString = response1.get("recvadd").toString();
                        RecvAdd address = new Gson().fromJson(addressString, RecvAdd.class);
                        view.showAddress(address);
                        view.setAddressVisible(false);

                    } else {
                        view.setAddressVisible(true);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideProgress();
            }
        });
    }

    @Override
    public void submitOrder(RecvAdd address, ArrayList<OrderGoods> orderGoods) {
        // Final so the same Gson instance can serialise the goods here and parse the reply inside
        // the callback.
        final Gson gson = new Gson();

        JsonObject object = new JsonObject();
        // The address fields are copied one by one into a flat object; a null address throws here,
        // before any request is made.
        object.addProperty("receiver", address.getReceiver());
        object.addProperty("cellphone", address.getCellphone());
        object.addProperty("province", address.getProvince());
        object.addProperty("city", address.getCity());
        object.addProperty("district", address.getDistrict());
        object.addProperty("address", address.getAddress());

        // The goods list becomes a "goods" JSON array using Gson's default field mapping for
        // OrderGoods.
        object.add("goods", gson.toJsonTree(orderGoods));
        PostRequest<String> request = OkGo.<String>post(ApiUrls.mallOrdersNewUrl)
                .tag(view.initProgressDialog())
                .upJson(object.toString());
        request.execute(new ApiResponseCallback(view.initProgressDialog()) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                view.showProgress("正在创建订单...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                int code = response.code();
                // Only an HTTP 200 reply is turned into an Order; other codes just end with
                // progress hidden.
                if (code == 200) {
                    Order order = gson.fromJson(response.body(), Order.class);
                    view.showOrder(order);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideProgress();
            }
        });
    }
}
