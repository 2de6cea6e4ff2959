package com.syvevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.syvevan.entity.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-lock unlock settings kept on the device, keyed by the lock's MAC address without colons.
 * The key settings screen edits them; the server's copy is written in by saveSettings when the
 * key list arrives.
 */
public class KeySettingsStore {

    /** Safe mode: only in the foreground and close to the lock. */
    private static final int MODE_SAFE = 1;
    private static final int MODE_STANDARD = 2;

    private static KeySettingsStore instance;

    private static final long MARK_WINDOW_MS = 5000L;

    private final Context context;
    private final SharedPreferences preferences;
    private final Map<String, Long> lastMarked = new HashMap<>();

    private KeySettingsStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("key_settings", Context.MODE_PRIVATE);
    }

    /**
     * One store per application; a new Application object (as in tests) gets a new store.
     */
    public static synchronized KeySettingsStore getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new KeySettingsStore(application);
        }
        return instance;
    }

    /**
     * Stores the server's settings of one key; null settings leave the stored ones as they are.
     */
    public void saveSettings(String mac, Settings settings) {
        if (mac == null || settings == null) {
            return;
        }
        String id = mac.replaceAll(":", "");
        SharedPreferences.Editor editor = preferences.edit()
                .putBoolean("notification_" + id, settings.isUnlockNotification())
                .putBoolean("sound_" + id, settings.isUnlockSound())
                .putBoolean("connect_sound_" + id, settings.isConnectSound());
        if (settings.getUnlockMode() > 0) {
            editor.putInt("unlock_mode_" + id, settings.getUnlockMode());
        }
        editor.apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    /** 1 safe, 2 standard (the default), 3 quick. */
    public int getUnlockMode(String mac) {
        return preferences.getInt("unlock_mode_" + mac, MODE_STANDARD);
    }

    public void setUnlockMode(String mac, int mode) {
        preferences.edit().putInt("unlock_mode_" + mac, mode).apply();
    }

    public boolean isNotificationEnabled(String mac) {
        return preferences.getBoolean("notification_" + mac, true);
    }

    public void setNotificationEnabled(String mac, boolean enabled) {
        preferences.edit().putBoolean("notification_" + mac, enabled).apply();
    }

    public boolean isSoundEnabled(String mac) {
        return preferences.getBoolean("sound_" + mac, true);
    }

    public void setSoundEnabled(String mac, boolean enabled) {
        preferences.edit().putBoolean("sound_" + mac, enabled).apply();
    }

    public boolean isConnectSoundEnabled(String mac) {
        return preferences.getBoolean("connect_sound_" + mac, false);
    }

    public void setConnectSoundEnabled(String mac, boolean enabled) {
        preferences.edit().putBoolean("connect_sound_" + mac, enabled).apply();
    }

    /**
     * The unlock alert (vibration in the foreground, a notification in the background) follows
     * the unlock notification switch.
     */
    public boolean isVibrateEnabled(String mac) {
        return isNotificationEnabled(mac);
    }

    /**
     * The sound kept playing while connecting follows the connect sound switch.
     */
    public boolean isKeepAliveEnabled(String mac) {
        return isConnectSoundEnabled(mac);
    }

    /**
     * Every mode but safe mode opens the lock while the app is in the background.
     */
    public boolean isBackgroundUnlockEnabled(String mac) {
        return getUnlockMode(mac) != MODE_SAFE;
    }

    /**
     * Marks a floor executed by this lock's lift; true (play the sound) when the unlock sound is
     * on and the same lock was not marked in the last 5 s, so repeated reports sound once.
     */
    public boolean markExecuted(String mac) {
        return mark("executed_" + mac) && isSoundEnabled(mac);
    }

    /**
     * Marks advertising started for this lock, with the same rule as markExecuted.
     */
    public boolean markAdvertised(String mac) {
        return mark("advertised_" + mac) && isSoundEnabled(mac);
    }

    private synchronized boolean mark(String name) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastMarked.put(name, now);
        return last == null || now - last >= MARK_WINDOW_MS;
    }
}
