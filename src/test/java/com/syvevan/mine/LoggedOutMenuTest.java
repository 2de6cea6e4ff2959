/*
 * Without signing in, opens the mine tab and checks the logged-out layout: the login prompt shows,
 * the exit button is gone, and name, phone and red dot are not shown. Tapping each of the seven
 * account entries must start UserActivity, while help and about start their own screens.
 */
package com.syvevan.mine;

import android.content.Intent;
import android.view.View;

import com.syvevan.R;
import com.syvevan.mvp.mine.activity.AboutUsActivity;
import com.syvevan.mvp.mine.activity.HelperActivity;
import com.syvevan.ui.activity.UserActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Logged out, every account entry of the mine tab asks for a login; help and about do not. */
public class LoggedOutMenuTest extends MineTestBase {

    @Test
    public void accountEntriesOpenTheLoginScreen() {
        openMineTab();
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.tv_go_login).getVisibility());
        assertEquals(View.GONE, mine.getView().findViewById(R.id.btn_exit).getVisibility());
        assertFalse(mineText(R.id.tv_user_name).isShown());
        assertFalse(mineText(R.id.tv_user_phone).isShown());
        assertFalse(mine.getView().findViewById(R.id.v_red_point).isShown());

        int[] entries = {R.id.iv_user_avatar, R.id.tv_account_safety, R.id.rl_feedback, R.id.tv_my_order,
                R.id.tv_my_topic, R.id.iv_message, R.id.tv_go_login};
        // nextStarted() consumes each intent, so every pass sees only the screen its own tap
        // started.
        for (int id : entries) {
            tap(mine.getView().findViewById(id));
            Intent started = nextStarted();
            // The entry's resource name is the failure message, so a failing assertion names the
            // entry that did not ask for a login.
            assertEquals(mine.getResources().getResourceEntryName(id), UserActivity.class.getName(),
                    started.getComponent().getClassName());
        }
        tap(mine.getView().findViewById(R.id.tv_helper));
        assertEquals(HelperActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(mine.getView().findViewById(R.id.rl_about_us));
        assertEquals(AboutUsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
