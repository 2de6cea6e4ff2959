/*
 * Keeps the members of one lock for a SettingView and turns them into the LockKeyItem rows of a
 * settings list. It also sends the add-member, remark and unlock-notify requests for that lock.
 * loadMembers rebuilds the public items list and the members field together, then calls the view's
 * onSuccess so it can read them. The write methods post JSON bodies through OkGo, tagged with the
 * view's progress dialog, and report back through onRetry, onDone or setSwitch. Every call except
 * notifyUnlock also shows a progress text through showPrompt at the start and calls onFailure when
 * the request finishes.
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
import com.syvevan.mvp.lock.adapter.LockKeyItem;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberRepository {

    /**
     * Rebuilt from nothing on each successful loadMembers callback and read by the view after
     * onSuccess.
     */
    public List<LockKeyItem> items = new ArrayList<>();
    private LockContracts.SettingView view;
    /**
     * Holds the last parsed member list. It stays null until a load returns a non-null list, and a
     * later load that returns no list leaves the older one in place.
     */
    private List<FamilyMember> members;

    public FamilyMemberRepository(LockContracts.SettingView view) {
        this.view = view;
    }

    public void loadMembers(String lockId) {
        OkGo.<String>get(ApiUrls.lockMembersUrl(lockId))
                .tag(view.initProgressDialog())
                .execute(new ApiResponseCallback(view.initProgressDialog()) {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        view.showPrompt("正在请求数据...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Clearing first makes each load replace the rows instead of appending to
                        // them. The leading type-2 row and the closing type-7 row are added even
                        // when the code is not 200 or the body holds no members, so the list
                        // always has at least two rows after this runs.
                        items.clear();
                        items.add(new LockKeyItem(2, null));
                        if (response.code() == 200) {
                            DataFamilyMembersResponse dataFamilyMembersResponse =
                                    new Gson().fromJson(response.body(), DataFamilyMembersResponse.class);
                            // Gson can return null for an empty body, and the member list can be
                            // absent from the JSON, so both are checked before members is
                            // replaced.
                            if (dataFamilyMembersResponse != null) {
                                if (dataFamilyMembersResponse.getMembers() != null) {
                                    members = dataFamilyMembersResponse.getMembers();
                                    for (FamilyMember member : members) {
                                        items.add(new LockKeyItem(1, member));
                                        if (member.getIcKeys() != null && member.getIcKeys().size() > 0) {
                                            for (int i = 0; i < member.getIcKeys().size(); i++) {
                                                items.add(new LockKeyItem(3, null));
                                                FamilyMember.ICKey icKey = member.getIcKeys().get(i);
                                                // The IC key's type picks the row code: type 1 gives
                                                // 4, type 0 gives 6, and type 2 gives 5. Any other
                                                // type adds only the type-3 row in front of it. For
                                                // example, a member with keys of type 1 and type 0
                                                // yields 1, 3, 4, 3, 6, 2, so a list with just that
                                                // member becomes 2, 1, 3, 4, 3, 6, 2, 7.
                                                if (icKey.getType() == 1) {
                                                    items.add(new LockKeyItem(4, icKey));
                                                } else if (icKey.getType() == 0) {
                                                    items.add(new LockKeyItem(6, icKey));
                                                } else if (icKey.getType() == 2) {
                                                    items.add(new LockKeyItem(5, icKey));
                                                }
                                            }
                                        }
                                        items.add(new LockKeyItem(2, null));
                                    }
                                }
                            }
                        }
                        items.add(new LockKeyItem(7, null));
                        // Called on every onSuccess callback whatever the HTTP code, and only once
                        // items is complete.
                        view.onSuccess();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.onFailure();
                    }
                });
    }

    /**
     * Builds the same body as the nickname/cellphone rule: cellphone is sent only when non-empty.
     * The view's onRetry is called only on HTTP 200.
     */
    public void addMember(String lockId, String nickname, String cellphone) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("nickname", nickname);
        if (!TextUtils.isEmpty(cellphone)) {
            jsonObject.addProperty("cellphone", cellphone);
        }
        OkGo.<String>post(ApiUrls.lockMembersNewUrl(lockId))
                .tag(view.initProgressDialog())
                .upJson(jsonObject.toString())
                .execute(new ApiResponseCallback(view.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        view.showPrompt("正在添加家庭成员...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            view.onRetry();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.onFailure();
                    }
                });
    }

    /**
     * Posts {"method":"modify_info","remark":remark} to the URL for this lock and member. The
     * view's onDone is called only on HTTP 200.
     */
    public void updateRemark(String lockId, String memberId, String remark) {
        JsonObject params = new JsonObject();
        params.addProperty("method", "modify_info");
        params.addProperty("remark", remark);
        OkGo.<String>post(ApiUrls.lockMemberIdentUrl(lockId, memberId))
                .tag(view.initProgressDialog())
                .upJson(params.toString())
                .execute(new ApiResponseCallback(view.initProgressDialog()) {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        view.showPrompt("正在修改钥匙备注...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            view.onDone();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.onFailure();
                    }
                });
    }

    /**
     * Posts {"method":"unlock_notify","open":open}, with open sent as a JSON boolean. There is no
     * start text and no onFinish override, so the view hears from this request only on error. open
     * is final so that the error callback can read it.
     */
    public void notifyUnlock(String lockId, String memberId, final boolean open) {
        JsonObject params = new JsonObject();
        params.addProperty("method", "unlock_notify");
        params.addProperty("open", open);
        OkGo.<String>post(ApiUrls.lockMemberNotifyUrl(lockId, memberId))
                .tag(view.initProgressDialog())
                .upJson(params.toString())
                .execute(new ApiResponseCallback(view.initProgressDialog()) {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Put the switch back when the change could not be saved.
                        view.setSwitch(!open);
                    }
                });
    }

    /**
     * Returns the list kept from the last load that had members, or null if no such load has
     * happened yet.
     */
    public List<FamilyMember> getMembers() {
        return members;
    }
}
