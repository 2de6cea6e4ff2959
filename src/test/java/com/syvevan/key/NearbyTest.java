/*
 * Covers a user with no keys reaching the seed lock through the add menu's search, and the help
 * entries that user sees. findNearby signs up and logs in a fresh neighbour, puts the seed lock in
 * range before the main screen opens, and follows the add menu to the search screen until the
 * lock's name appears. Seed lock fields set beforehand decide what tapping the lock does: with
 * requestNeeded false the key is granted at once, while requestFields opens an application form
 * whose answers the admin later reads in notifications.
 */
package com.syvevan.key;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.syvevan.R;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.ApplyKeyActivity;
import com.syvevan.ui.activity.FindNearbyActivity;
import com.syvevan.widget.CheckDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add menu and help; finding nearby locks and asking for a key; applying for a key with a form. */
public class NearbyTest extends KeyTestBase {

    private MainActivity main;

    /** A neighbour without keys stands by the seed lock and opens "find device" from the add menu. */
    private FindNearbyActivity findNearby() {
        // signUp only registers the user on the server; logIn then saves that user's session as
        // the app does, so the screen and call() both act as the neighbour.
        signUp("13900000002");
        logIn("13900000002", "pass1234");
        lockInRange(1);
        main = openMain();
        tap(main, R.id.iv_add_lock);
        // The add button opens a popup window, not an activity, so its items are reached through
        // the latest popup's content view.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_find_device));
        FindNearbyActivity find = follow(FindNearbyActivity.class);
        await("the lock nearby", () -> screen(find).contains("阳光花园东门"));
        return find;
    }

    private void tapLock(FindNearbyActivity find) {
        tap(withText(find.getWindow().getDecorView(), "阳光花园东门"));
    }

    @Test
    public void helpFromHeaderAndFromEmptyList() {
        signUp("13900000002");
        logIn("13900000002", "pass1234");
        main = openMain();
        tap(main, R.id.tv_check_question);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // This help link belongs to the empty key list, which shows only because the new user
        // holds no keys.
        tap(main, R.id.tv_app_help); // on the empty key list of a user without keys
        follow(com.syvevan.mvp.mine.activity.HelperActivity.class);
    }

    @Test
    public void nearbyLockGrantsKeyOnRequest() throws Exception {
        // With no approval needed, pressing the confirmation dialog's positive button is enough
        // for the server to grant the key.
        setSeedLock("requestNeeded", false);
        FindNearbyActivity find = findNearby();
        tapLock(find);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the answer", () -> "已获得阳光花园东门的钥匙".equals(toast()));
        assertTrue(call("GET", "/1.1/keys", null).toString().contains("阳光花园东门"));
    }

    @Test
    public void applyFormNeedsEveryField() throws Exception {
        JsonArray fields = new JsonArray();
        fields.add("姓名");
        fields.add("房号");
        setSeedLock("requestFields", fields);
        FindNearbyActivity find = findNearby();
        tapLock(find);
        ApplyKeyActivity apply = follow(ApplyKeyActivity.class);
        RecyclerView list = apply.findViewById(R.id.rv_field_list);
        ((EditText) list.getChildAt(0).findViewById(R.id.et_field)).setText("张三");
        tap(apply, R.id.tv_send_button);
        assertEquals("请填写您的房号", toast());
        ((EditText) list.getChildAt(1).findViewById(R.id.et_field)).setText("3-101");
        tap(apply, R.id.tv_send_button);
        // The toast is read only after the form finishes, so it is the one shown when the request
        // went out.
        await("the request", apply::isFinishing);
        assertEquals("申请已发送，请等待管理员同意", toast());
        // Switching back to the admin is needed because the request lands in the lock admin's
        // notifications, not in the applicant's.
        logIn();
        String note = call("GET", "/1.0/notifications", null).toString();
        assertTrue(note, note.contains("3-101"));
    }

    @Test
    public void aLongApplyFormSendsTheRowsScrolledAway() throws Exception {
        JsonArray fields = new JsonArray();
        // Thirty rows are more than the list can show at once, so most rows leave the screen
        // before send is tapped.
        for (int i = 0; i < 30; i++) fields.add("项" + i);
        setSeedLock("requestFields", fields);
        FindNearbyActivity find = findNearby();
        tapLock(find);
        ApplyKeyActivity apply = follow(ApplyKeyActivity.class);
        RecyclerView list = apply.findViewById(R.id.rv_field_list);
        for (int i = 0; i < 30; i++) {
            // Each row is scrolled into place and the main looper idled so its view holder exists;
            // findViewHolderForAdapterPosition returns null for rows not laid out.
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ((EditText) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.et_field)).setText("v" + i);
        }
        tap(apply, R.id.tv_send_button);
        await("the request", apply::isFinishing);
        logIn();
        String note = call("GET", "/1.0/notifications", null).toString();
        for (int i = 0; i < 30; i++)
            assertTrue(note, note.contains("项" + i + "：v" + i + "\\n") || note.contains("项" + i + "：v" + i + "\""));
    }
}
