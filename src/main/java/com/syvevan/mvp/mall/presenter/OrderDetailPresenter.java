/*
 * Fetches one order by id and gives the parsed Order to the detail view. The request is tagged
 * with the view's Activity and runs through ApiResponseCallback. Only an HTTP 200 body is parsed,
 * and only the error path calls hideLoading.
 */
package com.syvevan.mvp.mall.presenter;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Order;
import com.syvevan.mvp.mall.MallContract;

public class OrderDetailPresenter {

    MallContract.OrderDetailView view;

    public OrderDetailPresenter(MallContract.OrderDetailView view) {
        this.view = view;
    }

    public void loadOrder(String id) {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.ordersIdentUrl(id))
                .tag(view.initProgressDialog());
        request.execute(new ApiResponseCallback(view.initProgressDialog()) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                int code = response.code();
                // A success callback with any code other than 200 leaves the view untouched.
                if (code == 200) {
                    Order order = new Gson().fromJson(response.body(), Order.class);
                    view.showOrder(order);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                view.hideLoading();
            }
        });
    }
}
