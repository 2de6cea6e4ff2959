package com.syvevan.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Taps on the Bluetooth fault notification: the notification (extra "id") goes away and the
 * system's Bluetooth settings open, where the user restarts Bluetooth as the notice asks.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"notification_clicked".equals(intent.getAction())) {
            return;
        }
        int id = intent.getIntExtra("id", -1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (id != -1 && manager != null) {
            manager.cancel(id);
        }
        Intent settings = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(settings);
    }
}
