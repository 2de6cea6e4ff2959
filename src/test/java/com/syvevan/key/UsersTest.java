/*
 * Drives the key screens end to end and checks each step both on screen and on the server through
 * call. openDetail opens the first key of the list, and section opens one of its sections; each
 * tap is followed by follow to get the next screen. One test acts on a family member's key: it
 * freezes, unfreezes and removes it, and familyKey reads the admin's view of that key after every
 * action. The other test changes the key's own settings and then deletes the key. Each check waits
 * on visible text or on server state before asserting, so it runs only once the change has shown
 * up.
 */
package com.syvevan.key;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.mvp.key.activity.DetailActivity;
import com.syvevan.mvp.key.activity.DetailChildActivity;
import com.syvevan.mvp.key.activity.UserDetailActivity;
import com.syvevan.mvp.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Users of a lock, one user's key (freeze, unfreeze, remove), key settings and deleting the key. */
public class UsersTest extends KeyTestBase {

    /**
     * Logs in and waits until the key list shows 阳光花园东门, then taps the list's first row, so that
     * row is taken to be this key.
     */
    private DetailActivity openDetail() {
        logIn();
        MainActivity main = openMain();
        await("the key list", () -> screen(main).contains("阳光花园东门"));
        tap(((RecyclerView) main.findViewById(R.id.rv_key_list)).getChildAt(0));
        return follow(DetailActivity.class);
    }

    /**
     * Taps the view in the detail window that shows the given label, such as 用户 or 应用设置, and
     * returns the child screen it opens.
     */
    private DetailChildActivity section(DetailActivity detail, String name) {
        tap(withText(detail.getWindow().getDecorView(), name));
        return follow(DetailChildActivity.class);
    }

    /** The family member's key as the admin sees it on the server. */
    private JsonObject familyKey(String lockId) {
        // Scans the lock's keys as the server returns them and returns the first one whose owner
        // phone is the number the test signed up with.
        for (com.google.gson.JsonElement e : call("GET", "/1.0/locks/" + lockId + "/keys", null).getAsJsonArray("keys")) {
            JsonObject k = e.getAsJsonObject();
            if ("13900000001".equals(k.getAsJsonObject("owner").get("phone").getAsString())) return k;
        }
        // Reached when no key on the lock belongs to that phone, which fails the calling test.
        throw new AssertionError("no family key");
    }

    @Test
    public void adminFreezesUnfreezesAndRemovesFamilyKey() {
        signUp("13900000001"); // claims the family key the admin sent to this phone
        DetailActivity detail = openDetail();
        String lockId = lockId();
        DetailChildActivity users = section(detail, "用户");
        await("the family member", () -> screen(users).contains("13900000001"));
        tap(withText(users.getWindow().getDecorView(), "13900000001"));
        UserDetailActivity user = follow(UserDetailActivity.class);
        // The same view toggles; its label reads 解冻帐号 once the key is frozen and 冻结帐号 again after
        // unfreezing, which the awaits below watch for.
        tap(user, R.id.tv_freeze_account);
        await("the freeze", () -> screen(user).contains("解冻帐号"));
        // The server reports status 2 after the freeze, 0 after the unfreeze and 4 after the
        // removal. familyKey still finds the key after removal, so it stays in the lock's key
        // list.
        assertEquals(2, familyKey(lockId).get("status").getAsInt());
        tap(user, R.id.tv_freeze_account);
        await("the unfreeze", () -> screen(user).contains("冻结帐号"));
        assertEquals(0, familyKey(lockId).get("status").getAsInt());
        tap(user, R.id.tv_remove_key);
        // Removing the key closes the user screen, so the wait ends once the activity is
        // finishing.
        await("the removal", user::isFinishing);
        assertEquals(4, familyKey(lockId).get("status").getAsInt());
    }

    @Test
    public void settingsSwitchReachesServerAndDeleteRemovesKey() {
        DetailActivity detail = openDetail();
        // The id is read before the deletion so the last check can look for it in the key list.
        String keyId = myKey().get("id").getAsString();
        DetailChildActivity settings = section(detail, "应用设置");
        CompoundButton sound = settings.findViewById(R.id.switch_open_sound);
        // The unlock sound starts on, and one click must turn unlock_sound off in the key's server
        // settings.
        assertTrue(sound.isChecked());
        sound.performClick();
        await("the setting on the server", () -> !myKey().getAsJsonObject("settings").get("unlock_sound").getAsBoolean());
        tap(settings, R.id.rl_open_mode);
        // Tapping the open-mode row shows a dialog of modes; its quick-mode row must be visible
        // before it is tapped, and choosing it must store unlock_mode 3 on the server.
        android.app.Dialog modes = ShadowDialog.getLatestDialog();
        assertTrue(modes.findViewById(R.id.ll_quick_mode).isShown());
        tap(modes.findViewById(R.id.ll_quick_mode));
        await("the unlock mode on the server", () -> myKey().getAsJsonObject("settings").get("unlock_mode").getAsInt() == 3);
        tap(settings, R.id.btn_delete_key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the deletion is confirmed, the app starts MainActivity. peekNextStartedActivity
        // returns the next started intent without consuming it, and null while none has been
        // started.
        await("the main screen", () -> {
            android.content.Intent next = org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Matching the quoted "id":"<keyId>" rather than the bare id keeps a longer id that merely
        // starts with it from counting.
        assertFalse(call("GET", "/1.1/keys", null).toString().contains("\"id\":\"" + keyId + "\""));
    }
}
