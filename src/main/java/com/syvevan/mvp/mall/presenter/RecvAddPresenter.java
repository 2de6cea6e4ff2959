/*
 * Loads the user's receiving addresses and marks one as the default. loadAddresses reads the
 * "recvadds" array from the reply and passes the typed list to the list view. setDefaultAddress
 * posts the chosen address id and, on HTTP 200, reports the list position back so the view can
 * update that row. Both requests are tagged with the view's Activity and run through
 * ApiResponseCallback.
 */
package com.syvevan.mvp.mall.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.RecvAdd;
import com.syvevan.mvp.mall.MallContract;

import java.util.ArrayList;

public class RecvAddPresenter {
    private MallContract.AddressListView view;

    public RecvAddPresenter(MallContract.AddressListView view) {
        this.view = view;
    }

    public void loadAddresses() {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.mallRecvaddUrl)
                .tag(view.initProgressDialog());


        request.execute(new ApiResponseCallback(view.initProgressDialog()) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                int code = response.code();
                if (code == 200) {
                    // Reads "recvadds" from the top-level object; a reply without it throws here
                    // rather than showing an empty list.
                    JsonArray jsonArray = new JsonParser().parse(response.body()).getAsJsonObject().get("recvadds").getAsJsonArray();
                    // Gson reads the JsonArray tree directly, so there is no round trip through a
                    // string.
                    ArrayList<RecvAdd> recvAdds = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<RecvAdd>>() {
                    }.getType());
                    view.showAddresses(recvAdds);

                }
            }

        });
    }

    /**
     * address is the id string sent as "recvadd_id"; position is only carried through to the
     * callback.
     */
    public void setDefaultAddress(final int position, String address) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("recvadd_id", address);
        PostRequest<String> request = OkGo.<String>post(ApiUrls.mallRecvaddDelUrl)
                .tag(view.initProgressDialog())
                .upJson(jsonObject.toString());


        request.execute(new ApiResponseCallback(view.initProgressDialog()) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                int code = response.code();
                if (code == 200) {

                    // Only a 200 reply reports the position back; other outcomes leave the list
                    // unchanged.
                    view.onDefaultSet(position);

                }
            }

        });
    }
}
