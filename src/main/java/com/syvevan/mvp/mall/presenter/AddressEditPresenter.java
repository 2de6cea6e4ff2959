/*
 * Sends address create and update requests and fetches the city list for the address edit screen.
 * Each method builds an OkGo request tagged with the view's Activity and runs it with an
 * ApiResponseCallback built from the same Activity. The add and update paths show a progress
 * message when the request starts, show a success message only on HTTP 200, and hide progress when
 * it finishes, whatever the result. The city lookup parses the "cities" array out of the response
 * object and hands the list to the view.
 */
package com.syvevan.mvp.mall.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.City;
import com.syvevan.mvp.mall.MallContract;

import java.util.ArrayList;

public class AddressEditPresenter {
    private MallContract.AddressEditView view;

    public AddressEditPresenter(MallContract.AddressEditView view) {
        this.view = view;
    }

    /**
     * The body is a JSON string prepared by the caller and posted unchanged.
     */
    public void addAddress(String addAddressJson) {
        PostRequest<String> request = OkGo.<String>post(ApiUrls.mallRecvaddNewUrl)
                .tag(view.initProgressDialog())
                .upJson(addAddressJson);
        request.execute(new ApiResponseCallback(view.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Progress is shown from onStart and hidden from onFinish, so each add request
                // pairs one show with one hide.
                view.showProgress("正在添加新地址...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                int code = response.code();
                // Only an exact 200 produces the success message; other success codes end with
                // progress hidden and no message.
                if (code == 200) {
                    view.showMessage("新地址添加成功");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideProgress();
            }
        });
    }

    public void updateAddress(String addressId, String updateAddressJson) {
        // The address id is inserted into the path, e.g. id "42" gives mallRecvaddUrl +
        // "/42/ident".
        PostRequest<String> request = OkGo.<String>post(ApiUrls.mallRecvaddUrl + "/" + addressId + "/ident")
                .tag(view.initProgressDialog())
                .upJson(updateAddressJson);
        request.execute(new ApiResponseCallback(view.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                view.showProgress("正在更新地址...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                int code = response.code();
                if (code == 200) {
                    view.showMessage("地址更新成功");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideProgress();
            }
        });
    }

    /**
     * The request URL is the fixed citiesUrl; provinceId is not added to it.
     */
    public void loadCities(int provinceId) {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.citiesUrl)
                .tag(view.initProgressDialog());
        request.execute(new ApiResponseCallback(view.initProgressDialog()) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                int code = response.code();
                if (code == 200) {
                    // Extracts the "cities" member and re-serialises it so Gson can read it as a
                    // typed list; a response without that member throws here.
                    String citiesString = new JsonParser().parse(response.body()).getAsJsonObject().get("cities").toString();
                    ArrayList<City> cities = new Gson().fromJson(citiesString, new TypeToken<ArrayList<City>>(){}.getType());
                    view.showCities(cities);
                }
            }
        });
    }
}
