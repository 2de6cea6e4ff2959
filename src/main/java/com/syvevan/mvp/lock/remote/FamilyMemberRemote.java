/*
 * Loads and adds the family members of a lock for a MemberView. Each call makes one OkGo request,
 * tagged with the view's activity. loadMembers parses the JSON body with Gson and hands the member
 * list to the view, while addMember posts a nickname and an optional phone number. Both show a
 * progress text through showMemberName when the request starts and call the view's onSuccess once
 * it ends.
 */
package com.syvevan.mvp.lock.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.DataFamilyMembersResponse;
import com.syvevan.entity.FamilyMember;
import com.syvevan.mvp.lock.LockContracts;

import java.util.List;

public class FamilyMemberRemote {

    private LockContracts.MemberView view;

    public FamilyMemberRemote(LockContracts.MemberView view) {
        this.view = view;
    }

    /**
     * Only an HTTP 200 leads to showMembers. The list that getMembers returns is handed to the
     * view as it is, with no filtering or checks in this code.
     */
    public void loadMembers(String lockId) {
        OkGo.<String>get(ApiUrls.lockMembersUrl(lockId))
                .tag(view.getActivity())
                .execute(new ApiResponseCallback(view.getActivity()) {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        view.showMemberName("正在请求数据...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            DataFamilyMembersResponse dataFamilyMembersResponse =
                                    new Gson().fromJson(response.body(), DataFamilyMembersResponse.class);
                            List<FamilyMember> members = dataFamilyMembersResponse.getMembers();
                            view.showMembers(members);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    // onFinish runs after both success and error, so the view's onSuccess is
                    // reached on both paths, after showMembers when there was data.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.onSuccess();
                    }
                });
    }

    /**
     * The body always carries nickname. cellphone is added only when TextUtils.isEmpty is false,
     * so both null and "" leave it out; for example, the body becomes {"nickname":"Ann"}.
     */
    public void addMember(String lockId, String nickname, String cellphone) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("nickname", nickname);
        if (!TextUtils.isEmpty(cellphone)) {
            jsonObject.addProperty("cellphone", cellphone);
        }
        OkGo.<String>post(ApiUrls.lockMembersNewUrl(lockId))
                .tag(view.getActivity())
                .upJson(jsonObject.toString())
                .execute(new ApiResponseCallback(view.getActivity()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        view.showMemberName("正在添加家庭成员...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            view.onFailure();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    // This runs at the end of every request, whatever the outcome.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.onSuccess();
                    }
                });
    }

}
