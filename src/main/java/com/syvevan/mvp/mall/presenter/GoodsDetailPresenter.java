/*
 * Fetches one goods item by id and hands the parsed Goods to the detail view. The request is
 * tagged with the view's Activity and runs through ApiResponseCallback. The success path parses
 * the body with no status-code check, while the error path only tells the view to hide its loading
 * state.
 */
package com.syvevan.mvp.mall.presenter;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Goods;
import com.syvevan.mvp.mall.MallContract;

public class GoodsDetailPresenter {
    private MallContract.GoodsView view;

    public GoodsDetailPresenter(MallContract.GoodsView view) {
        this.view = view;
    }

    public void loadGoods(String goodsId) {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.goodsIdentUrl(goodsId))
                .tag(view.initProgressDialog());

        // onStart adds nothing beyond the parent callback's behaviour.
        request.execute(new ApiResponseCallback(view.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // Parsed without checking the status code, unlike the other presenters here.
                Goods goods = new Gson().fromJson(response.body(), Goods.class);
                view.showGoods(goods);;
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // hideLoading is called only from the error path; on success the view gets
                // showGoods instead.
                view.hideLoading();
            }
        });
    }
}
