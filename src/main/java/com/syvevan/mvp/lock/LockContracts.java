/*
 * Groups seven view interfaces for the lock package, each a set of callbacks into a screen. Most
 * expose an Activity through initProgressDialog; MemberView does so through getActivity. The show
 * methods push names, types, members, a lock, an address or key items into the UI, and onSuccess,
 * onFailure and similar methods report outcomes. Nothing here holds state.
 */
package com.syvevan.mvp.lock;

import android.app.Activity;

import com.syvevan.entity.FamilyMember;
import com.syvevan.entity.Lock;
import com.syvevan.mvp.lock.response.KeyListResponse;

import java.util.List;

public class LockContracts {
    public interface BaseView {
        Activity initProgressDialog();

        void onSuccess();

        void onFailure();
    }

    public interface AddKeyView {
        Activity initProgressDialog();

        void showKeyName(String name);

        void showKeyType(int type);

        void onSuccess();

        void onFailure();
    }

    public interface MemberView {
        Activity getActivity();

        void showMemberName(String name);

        void showMembers(List<FamilyMember> memberList);

        void onSuccess();

        void onFailure();
    }

    public interface SettingView {
        Activity initProgressDialog();

        void showPrompt(String promPt);

        void setSwitch(boolean isOpen);

        void onSuccess();

        void onFailure();

        void onRetry();

        void onDone();
    }

    public interface LockView {
        Activity initProgressDialog();

        void showLock(Lock lock, boolean isOpen);

        void showAddress(String address);

        void showError(String msg);

        void onSuccess();
    }

    public interface KeyListView {
        Activity initProgressDialog();

        void showKeys(List<KeyListResponse.KeyItem> keyItemList);
    }

    public interface MessageView {
        void showMessage(String msg);
    }
}
