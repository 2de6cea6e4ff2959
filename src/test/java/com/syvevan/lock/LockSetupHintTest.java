/*
 * Checks the setup-mode hint screen reached from the main screen's add menu. Next moves on to
 * device scanning and closes the hint; after a minute, only Back is offered.
 */
package com.syvevan.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syvevan.R;
import com.syvevan.mvp.lock.activity.LockBindSettingActivity;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.ScanDeviceActivity;

import org.junit.Test;

import java.time.Duration;

/** The setup-mode hint, from the main screen's "+" menu. */
public class LockSetupHintTest extends LockMgmtTestBase {

    @Test
    public void theHintLeadsToScanning() {
        LockBindSettingActivity hint = openHint();
        click(hint, R.id.btn_next);
        follow(ScanDeviceActivity.class);
        // The hint finishes as it hands over to scanning.
        assertTrue(hint.isFinishing());
    }

    @Test
    public void afterAMinuteTheHintOnlyOffersBack() {
        LockBindSettingActivity hint = openHint();
        // Advances the main looper 61 seconds, one second past the minute after which the hint
        // hides Next and shows Back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, hint.findViewById(R.id.btn_next).getVisibility());
        assertEquals(View.VISIBLE, hint.findViewById(R.id.btn_back).getVisibility());
        click(hint, R.id.btn_back);
        assertTrue(hint.isFinishing());
    }

    private LockBindSettingActivity openHint() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        click(main, R.id.iv_add_lock);
        // The add button opens a popup window, not a screen, so the add-lock entry is tapped
        // through the popup's content view.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_add_lock).performClick();
        return follow(LockBindSettingActivity.class);
    }
}
