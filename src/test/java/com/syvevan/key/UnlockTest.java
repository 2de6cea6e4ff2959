/*
 * Checks the Bluetooth paths with a simulated lock in range: the door lock opening by itself once
 * the key list loads, the park lock's bar moving on tap, the elevator floor choice, and unlocking
 * held back while the nearby search screen is open. Seed lock type and features are set on the
 * server before log-in, so the keys the app loads already carry them. The lock object then reports
 * what the app did to it, and the server's record list shows what the app reported.
 */
package com.syvevan.key;

import com.syvevan.mvp.main.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Unlock by Bluetooth with the record sent to the server; park lock up and down; elevator floor choice. */
public class UnlockTest extends KeyTestBase {

    @Test
    public void lockInRangeOpensAndServerGetsRecord() {
        logIn();
        lockInRange(1);
        MainActivity main = openMain();
        await("the key list", () -> screen(main).contains("阳光花园东门"));
        // Nothing is tapped: the lock opens by itself once its key is loaded and the lock is in
        // range.
        await("the lock to open", () -> lock.timesOpened() > 0);
        // The record is awaited on its own because it reaches the server through a separate call
        // after the open.
        await("the unlock record", () -> records().contains("蓝牙开锁"));
    }

    @Test
    public void parkLockGoesDownWhenNearby() throws Exception {
        // Type 2 on the server and version 2 on the lock together make this key a park lock.
        setSeedLock("type", 2);
        logIn();
        lockInRange(2);
        MainActivity main = openMain();
        android.support.v7.widget.RecyclerView list = main.findViewById(com.syvevan.R.id.rv_key_list);
        // the park lock's card (the empty list's view shows until the server's keys are in)
        await("the park lock nearby", () -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(com.syvevan.R.id.tv_car_unlock) != null
                && list.getChildAt(0).findViewById(com.syvevan.R.id.tv_car_unlock).isEnabled());
        // The bar's current state decides which button to tap, so the test works whichever way the
        // bar starts.
        boolean up = lock.isBarUp();
        tap(list.getChildAt(0).findViewById(up ? com.syvevan.R.id.tv_car_unlock : com.syvevan.R.id.tv_car_lock));
        await("the bar to move", () -> lock.isBarUp() != up);
    }

    @Test
    public void elevatorAsksForFloorAndTheLiftGoesThere() throws Exception {
        // Type 4 with an ec feature listing four floors makes this an elevator key, so the app
        // asks for a floor.
        setSeedLock("type", 4);
        setSeedLock("features", new com.google.gson.JsonParser().parse("{\"ec\":{\"auth_code\":\"30\",\"unique_num\":\"1\",\"floors\":["
                + "{\"name\":\"1楼大堂\",\"numbers\":1},{\"name\":\"2楼\",\"numbers\":2},"
                + "{\"name\":\"3楼\",\"numbers\":3},{\"name\":\"4楼\",\"numbers\":4}]}}").getAsJsonObject());
        logIn();
        lockInRange(4);
        mainFromLauncher();
        await("the floor choice", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.syvevan.widget.SelectFloorDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog floors = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (String floor : new String[]{"1楼大堂", "2楼", "3楼", "4楼"})
            assertEquals(floor, 1, ((android.widget.TextView) withText(floors.getWindow().getDecorView(), floor)).getLineCount());
        android.view.View close = floors.findViewById(com.syvevan.R.id.iv_close_dialog);
        // The close icon must be laid out with a non-zero size, not collapsed.
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        tap(withText(floors.getWindow().getDecorView(), "2楼"));
        assertTrue(!floors.isShowing());
        // The chosen floor's numbers value, 2, is stored in LockBleManager.forcedFloor once the
        // dialog closes.
        assertTrue(com.syvevan.utils.LockBleManager.forcedFloor == 2);
        await("the lift at floor 2", () -> "楼层已执行".equals(toast()));
        await("the unlock record", () -> call("GET", "/1.1/locks/" + lockId() + "/records", null).getAsJsonArray("records").size() > 0);
        // Exactly one record: choosing a floor must not record a second unlock.
        assertEquals(1, call("GET", "/1.1/locks/" + lockId() + "/records", null).getAsJsonArray("records").size());
    }

    @Test
    public void unlockResumesAfterNearbySearchCloses() {
        logIn();
        MainActivity main = openMain();
        await("the key list", () -> screen(main).contains("阳光花园东门"));
        tap(main, com.syvevan.R.id.iv_add_lock);
        tap(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.syvevan.R.id.ll_find_device));
        com.syvevan.ui.activity.FindNearbyActivity find = follow(com.syvevan.ui.activity.FindNearbyActivity.class);
        // The lock comes in range only after the search screen is open, so the search sees it
        // while the main screen is behind it.
        lockInRange(1);
        await("the lock in the search", () -> screen(find).contains("阳光花园东门"));
        // While the search screen is showing, the main screen must not open the lock.
        assertTrue(lock.timesOpened() == 0);
        // Closing the search returns to the main screen, where unlocking resumes with the lock
        // still in range.
        close(find);
        await("the lock to open", () -> lock.timesOpened() > 0);
    }
}
