package com.syvevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.syvevan.entity.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The per-lock settings the unlock service reads: the server's settings stored under the MAC
 * without colons, the modes that allow unlocking in the background, and the sound played once
 * per burst of lift reports.
 */
@RunWith(RobolectricTestRunner.class)
public class KeySettingsStoreTest {

    @Test
    public void serverSettingsDecideSoundsModeAndBackgroundUnlock() {
        KeySettingsStore store = KeySettingsStore.getInstance(RuntimeEnvironment.getApplication());
        store.clear();
        Settings settings = new Gson().fromJson(
                "{\"unlock_notification\":false,\"unlock_sound\":true,\"connect_sound\":true,\"unlock_mode\":1}",
                Settings.class);
        store.saveSettings("AA:BB:CC:DD:EE:01", settings);

        String mac = "AABBCCDDEE01";
        assertEquals(1, store.getUnlockMode(mac));
        assertFalse(store.isVibrateEnabled(mac));
        assertTrue(store.isKeepAliveEnabled(mac));
        assertFalse("safe mode keeps the lock shut in the background", store.isBackgroundUnlockEnabled(mac));
        store.setUnlockMode(mac, 3);
        assertTrue(store.isBackgroundUnlockEnabled(mac));

        assertTrue(store.markExecuted(mac));
        assertFalse("a repeated report within 5 s plays no second sound", store.markExecuted(mac));
        store.setSoundEnabled(mac, false);
        assertFalse(store.markAdvertised(mac));
    }
}
