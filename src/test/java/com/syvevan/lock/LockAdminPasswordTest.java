/*
 * Binds a new lock through the add-lock flow and sets its admin password on the way. The lock's
 * address is given a model name in the Bluetooth shadow, found in the scan list and picked. The
 * password is then typed into the code cells of the binding settings screen. An incomplete
 * password is refused on the phone first, and the full one reaches the lock after its setup button
 * is pressed. The lock then appears in the user's key list on the server.
 */
package com.syvevan.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.library.constant.LockConstants;
import com.syvevan.R;
import com.syvevan.mvp.lock.activity.LockBindSettingActivity;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.ScanDeviceActivity;
import com.syvevan.widget.codeinput.CodeInput;

import org.junit.Test;

import standin.lock.LockRadio;
import standin.lock.StandInLock;

/** The admin password of a lock just bound, set from the binding flow. */
public class LockAdminPasswordTest extends LockMgmtTestBase {

    @Test
    public void aFreshLockGetsItsAdminPasswordAfterBinding() {
        // Built with the default AES key and no admin key; the LockRadio links it to the app.
        StandInLock fresh = new StandInLock("A4:C1:38:00:00:05", 0, LockConstants.DEFAULT_AES_KEY);
        new LockRadio(app, fresh);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice("A4:C1:38:00:00:05"))
                .setName("ISD01000AD1");                    // a door model set up after binding
        // Android's Bluetooth LE scanning needs location permission, so both are granted before
        // the scan screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start(new Intent(app, MainActivity.class));
        click(main, R.id.iv_add_lock);
        // The add button opens a popup window; its add-lock entry leads to the bind settings
        // screen, whose next button starts the scan.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_add_lock).performClick();
        click(follow(LockBindSettingActivity.class), R.id.btn_next);
        ScanDeviceActivity scan = follow(ScanDeviceActivity.class);
        RecyclerView devices = scan.findViewById(R.id.rv_add_key);
        // The wait is for more than one row, so other devices are listed too; each row is searched
        // for the model name and the matching one is clicked.
        waitFor("the fresh lock in the list", () -> devices.getChildCount() > 1);
        for (int i = 0; i < devices.getChildCount(); i++)
            if (shows(devices.getChildAt(i), "ISD01000AD1")) devices.getChildAt(i).performClick();
        LockBindSettingActivity setting = follow(LockBindSettingActivity.class);

        CodeInput input = setting.findViewById(R.id.code_input);
        // Five digits are one short, so the screen refuses them with a toast; a sixth digit then
        // completes 135790.
        for (char c : "13579".toCharArray()) input.append(c);
        clickText(setting, "下一步");
        waitForToast("请输入完整的开锁密码！");
        input.append('0');
        fresh.pressSetupButton();                           // as the screen's hint asks
        clickText(setting, "下一步");
        // The lock must end up with exactly one password key holding the typed digits, and the
        // last step shows them on screen.
        waitFor("the password at the lock", () -> fresh.keys(StandInLock.PASSWORD).size() == 1);
        assertEquals("135790", fresh.keys(StandInLock.PASSWORD).get(0).password);
        waitFor("the last step", () -> screen(setting).contains("135790"));
        // The lock's MAC appears without colons in the server's key list.
        assertTrue(call("GET", "/1.1/keys", null).toString().contains("A4C138000005"));
    }

    /**
     * Depth-first search of the view tree that returns true at the first TextView whose text
     * contains the given text, and false when none does.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
