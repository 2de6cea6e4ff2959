/*
 * Groups the view and presenter interfaces for the key features as nested types of one holder
 * class. Every view interface extends BaseView, so each screen supplies the progress-dialog
 * activity, message display, loading toggle and finish callback alongside its own data callbacks.
 * The list views have separate callbacks for a first load and for further pages, and each passes
 * an isLastPage flag. KeyPresenter acts on keys by id, while SendKeyPresenter both starts a send
 * by phone or email and receives its outcome.
 */
package com.syvevan.mvp.key;

import android.app.Activity;

import com.syvevan.entity.CorpSettings;
import com.syvevan.entity.Key;
import com.syvevan.entity.Password;
import com.syvevan.entity.Role;
import com.syvevan.entity.SendKey;
import com.syvevan.entity.ShareRecord;
import com.syvevan.entity.UnlockRecord;
import com.syvevan.entity.User;

import java.util.List;

import org.json.JSONObject;

public class KeyContract {

    /**
     * The error callback gets a numeric code, a text and a separate errors string.
     */
    public interface CorpSettingsView extends BaseView {
        void onCorpSettingsLoaded(CorpSettings data);

        void onCorpSettingsError(int code, String text, String errors);

        void showCorpSettingsMessage(String message);
    }

    public interface RefreshView extends BaseView {
        void onRefreshed();
    }

    public interface KeyListView extends BaseView {
        /**
         * A first load and further pages arrive through separate callbacks, and each one passes
         * isLastPage with its list.
         */
        void onKeysLoaded(List<Key> data, boolean isLastPage);

        void onMoreKeysLoaded(List<Key> data, boolean isLastPage);

        void hideKeyLoading();
    }

    public interface UnlockRecordListView extends BaseView {
        void onUnlockRecordsLoaded(List<UnlockRecord> data, boolean isLastPage);

        void onMoreUnlockRecordsLoaded(List<UnlockRecord> data, boolean isLastPage);

        void hideUnlockRecordLoading();
    }

    public interface PasswordListView extends BaseView {
        void onPasswordsLoaded(List<Password> data, int type, String pwd);
    }

    /**
     * Reports paging by page number: the start, failure and completion of a page, along with the
     * loaded records.
     */
    public interface UnlockRecordPagingView extends BaseView {
        void onPageStarted(int page);

        void onRecordsLoaded(List<UnlockRecord> records, boolean isLastPage);

        void onPageFailed(int page);

        void onMoreRecordsLoaded(List<UnlockRecord> records, boolean isLastPage);

        void onPageCompleted(int page);

        void hideRecordLoading();
    }

    public interface RoleListView extends BaseView {
        void onRolesLoaded(List<Role> data);
    }

    public interface ResultView extends BaseView {
        /**
         * Carries a request code, a result code and a string payload.
         */
        void onResult(int requestCode, int resultCode, String obj);
    }

    public interface ShareRecordView extends BaseView {
        void onShareRecordLoaded(ShareRecord data);
    }

    public interface SwitchView extends BaseView {
        void setSwitchState(boolean available);
    }

    public interface UserView extends BaseView {
        void onUserLoaded(User data);

        void setUserBusy(boolean isBusy);
    }

    public interface MessageView extends BaseView {
        void showError(String message);
    }

    /**
     * Base of every view interface here; initProgressDialog returns the activity that hosts the
     * progress dialog, and GatewayManagerFragment returns its host activity for it.
     */
    public interface BaseView {
        Activity initProgressDialog();

        void showMessage(String message);

        void setLoading(boolean loading);

        void onFinished();
    }

    public interface KeyPresenter {
        void loadKeyDetail(String keyId);

        void refreshKeyState(String keyId);

        void loadKeyHistory(String keyId);

        void shareKey(String id);

        void resendKey(String id);

        void unlockKey(String id);

        void lockKey(String id);

        void cancelKey(String id);

        void deleteKey(String id);

        void confirmKey(String id);

        void revokeKey(String id);

        void updateKeyName(String id, String name);

        void updateKeyRemark(String id, String remark);

        void updateKeyStatus(String id, int status);

        void updateKeyType(String id, int type);

        void updateKeyValidity(String id, int cycle);

    }

    /**
     * Mixes request methods with result callbacks that take raw JSON, a parsed SendKey, a failure
     * message, or a request code together with a SendKey.
     */
    public interface SendKeyPresenter {
        void sendKeyByPhone(String phone);

        void sendKeyByEmail(String email);

        void onSendKeyResponse(JSONObject data);

        void onSendKeySuccess(SendKey data);

        void onSendKeyFailed(String message);

        void onSendKeyResult(int requestCode, SendKey data);

    }
}
