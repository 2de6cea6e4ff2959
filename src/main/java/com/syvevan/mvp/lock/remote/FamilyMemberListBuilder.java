/*
 * Turns a list of family members into a flat list of LockKeyItem rows and sends delete requests
 * for a member or for one of a member's IC keys, reporting to one AddKeyView. buildItems fills the
 * public items list, and the view reads it after its onSuccess is called. The two remove methods
 * post a small JSON body through OkGo and hand a list position back to the same view. Nothing here
 * ever clears items, so the caller decides when a fresh builder or list is needed.
 */
package com.syvevan.mvp.lock.remote;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.FamilyMember;
import com.syvevan.mvp.lock.LockContracts;
import com.syvevan.mvp.lock.adapter.LockKeyItem;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberListBuilder {

    /**
     * Shared with the view. Only buildItems writes to it, and it only appends.
     */
    public List<LockKeyItem> items = new ArrayList<>();
    private LockContracts.AddKeyView view;

    public FamilyMemberListBuilder(LockContracts.AddKeyView view) {
        this.view = view;
    }

    /**
     * A member with IC keys becomes a type-8 row, then a type-3 row and a type-10 row for each
     * key. A member without keys becomes one type-9 row. Every member ends with a type-2 row. For
     * example, a member with two keys gives 8, 3, 10, 3, 10, 2, and a member without keys gives 9,
     * 2. A null or empty list adds nothing and does not call onSuccess.
     */
    public void buildItems(List<FamilyMember> members) {
        if (members != null) {
            if (members.size() > 0) {
                for (FamilyMember member : members) {
                    if (member.getIcKeys() != null && member.getIcKeys().size() > 0) {
                        items.add(new LockKeyItem(8, member));
                        for (int i = 0; i < member.getIcKeys().size(); i++) {
                            items.add(new LockKeyItem(3, null));
                            FamilyMember.ICKey icKey = member.getIcKeys().get(i);
                            items.add(new LockKeyItem(10, icKey));
                        }
                    } else {
                        items.add(new LockKeyItem(9, member));
                    }
                    items.add(new LockKeyItem(2, null));
                }
                view.onSuccess();
            }
        }
    }

    /**
     * Posts {"member_id": memberId} to the member-delete URL of the lock. The position is not used
     * here; it is only handed back through showKeyType, and only when the HTTP code is 200.
     */
    public void removeMember(String lockId, String memberId, final int position) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_id", memberId);
        // The view's progress dialog is used both as the OkGo tag, by which pending requests can
        // be cancelled together, and as the callback's dialog.
        OkGo.<String>post(ApiUrls.lockMembersDelUrl(lockId))
                .tag(view.initProgressDialog())
                .upJson(jsonObject.toString())
                .execute(new ApiResponseCallback(view.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        view.showKeyName("正在删除家庭成员...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            view.showKeyType(position);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }


                    // OkGo calls onFinish at the end of every request, after onSuccess or onError.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.onFailure();
                    }
                });
    }

    /**
     * Follows the same flow as removeMember, but with {"ic_key_id": icKeyId} and the IC-key delete
     * URL. No progress text is shown at the start.
     */
    public void removeIcKey(String lockId, String icKeyId, final int position) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ic_key_id", icKeyId);
        OkGo.<String>post(ApiUrls.lockIcKeyDelUrl(lockId))
                .tag(view.initProgressDialog())
                .upJson(jsonObject.toString())
                .execute(new ApiResponseCallback(view.initProgressDialog()) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            view.showKeyType(position);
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
}
