/*
 * Starts the app from its launcher intent and checks what the splash step does. A first launch
 * caches the server's splash list. A push tapped with no screen open goes through SplashActivity,
 * whose skip button leads to MainActivity carrying the push text and URL. A session close to
 * expiry gets a fresh token instead of the splash list.
 */
package com.syvevan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.receiver.PushReceiver;
import com.syvevan.ui.activity.SplashActivity;

import cn.jpush.android.api.NotificationMessage;

import org.junit.Test;

/** The launcher's splash, its server-given screen, the token refresh and push extras. */
public class SplashJobTest extends AccountTestBase {

    @Test
    public void serversSplashIsShownWhenAPushOpensTheAppAndSkippedToMain() {
        Activity first = launchApp(launcherIntent());
        assertTrue(first.isFinishing());
        follow(MainActivity.class);
        // The cached list must hold a duration of 3, which the countdown check further down relies
        // on.
        waitFor("the server's splash list cached", () ->
                SPUtils.getInstance("common_preferences").getString("splash_screen").contains("\"duration\":3"));
        closeScreens();

        // the user taps a push while no screen of the app is open
        NotificationMessage push = new NotificationMessage();
        push.notificationContent = "新的优惠活动";
        push.notificationExtras = "{\"type\":\"ad\",\"url\":\"https://www.example.com/\"}";
        // The receiver is called directly with the opened notification, whose extras carry a type
        // and a URL.
        new PushReceiver().onNotifyMessageOpened(app, push);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        Activity splash = launchApp(opened);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_skip_layout).getVisibility());
        // The first line of the splash's visible text is the countdown, which must lie between 1
        // and 3 given the cached duration of 3.
        assertTrue(screen(splash).split("\n")[0].matches("[1-3]"));
        click(splash, R.id.ll_skip_layout);
        MainActivity main = follow(MainActivity.class);
        assertEquals("新的优惠活动", main.getIntent().getStringExtra("alert"));
        assertEquals("https://www.example.com/", main.getIntent().getStringExtra("url"));
    }

    @Test
    public void tokenUnderThirtyDaysIsRefreshedInsteadOfFetchingTheSplash() {
        signedIn(ADMIN, ADMIN_PASSWORD);
        String old = ZkApp.token;
        // a session handed out 50 days ago: 10 of its 60 days are left
        ZkApp.saveAccount(ZkApp.currentUser, old, ZkApp.superuserToken, System.currentTimeMillis() + 10L * 24 * 3600_000);
        launchApp(launcherIntent());
        follow(MainActivity.class);
        waitFor("a new token", () -> !old.equals(ZkApp.token));
        // An empty cache shows that the splash list was not fetched on this launch.
        assertEquals("", SPUtils.getInstance("common_preferences").getString("splash_screen"));
        assertEquals(200, call("GET", "/1.0/user/summary", null).get("_status").getAsInt());
        assertEquals(ZkApp.token, ZkApp.getDaoSession().getAccountDao().load(1L).getToken());
        // The new expiry must lie more than 50 days ahead, well past the 10 days it was given.
        assertTrue(ZkApp.expiresIn - System.currentTimeMillis() > 50L * 24 * 3600_000);
    }
}
