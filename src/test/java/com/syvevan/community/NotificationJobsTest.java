/*
 * Runs a key share across two accounts: a new user signs up and, through callAs, asks for a key to
 * the lock of the admin's first key, then the admin opens that request from the mine tab's
 * notifications and agrees. The outcome is read from the guest's side.
 */
package com.syvevan.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.syvevan.R;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.NotificationActivity;
import com.syvevan.ui.fragment.NotificationDetailsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The admin's notifications, from the mine tab: a neighbour asks for a key and the admin agrees. */
public class NotificationJobsTest extends CommunityTestBase {

    @Test
    public void notificationListAndOneNotificationAgreed() {
        String guest = signUp("13900000002");
        login();
        String lockId = call("GET", "/1.1/keys", null, null).getAsJsonArray("keys").get(0).getAsJsonObject()
                .getAsJsonObject("lock").get("id").getAsString();
        // lock_id comes from the admin's first key, so the request reaches the admin.
        callAs(guest, "POST", "/1.0/share/request", "{\"source\":\"scan\",\"lock_id\":\"" + lockId + "\",\"note\":\"I live in 3-201\"}", null);
        MainActivity m = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tapText(m, "我的");
        tap(m, R.id.iv_message);
        NotificationActivity n = follow(NotificationActivity.class);
        waitFor("the notification", () -> screen(n).contains("13900000002"));
        tapText(n, "13900000002");
        waitFor("the details", () -> screen(n).contains("通知详情") && screen(n).contains("I live in 3-201"));
        tap(fragment(n, NotificationDetailsFragment.class).getView().findViewById(R.id.btn_agree));
        // Waits until the guest holds exactly one key, which the agree tap grants.
        waitFor("the new key", () -> callAs(guest, "GET", "/1.1/keys", null, null).getAsJsonArray("keys").size() == 1);
        assertEquals(1, callAs(guest, "GET", "/1.1/keys", null, null).getAsJsonArray("keys").size());
    }
}
