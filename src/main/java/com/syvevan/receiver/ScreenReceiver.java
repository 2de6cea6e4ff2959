/*
 * Ties Bluetooth device scanning to the screen state through the EdenApi passed in. When the
 * screen goes off it stops scanning and cancels the shared countdown timer if it is running. When
 * the screen comes on and Bluetooth is enabled, it starts scanning and a 15-second countdown that
 * ticks every second. When the countdown finishes it stops the scan and clears notification 2; a
 * cancel also clears that notification.
 */
package com.syvevan.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brarolia.library.EdenApi;
import com.syvevan.utils.CountDownTimerUtils;

public class ScreenReceiver extends BroadcastReceiver {

    private EdenApi edenApi;

    /**
     * Having a constructor argument, this receiver has to be registered in code, since the system
     * can only create a manifest receiver through a no-argument constructor.
     */
    public ScreenReceiver(EdenApi edenApi) {
        this.edenApi = edenApi;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            // 锁屏
            Log.i("AppBLE", "ScreenReceiver - onReceive: 锁屏");
            edenApi.stopScanDevice();
            // The timer is a singleton, so its running flag reflects any countdown started through
            // it, not just this receiver's.
            if (CountDownTimerUtils.getInstance().running) {
                CountDownTimerUtils.getInstance().cancel();
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // 亮屏
            if (edenApi.isBleEnable()) {
                edenApi.startScanDevice();
                CountDownTimerUtils.getInstance()
                        .setMillisInFuture(15000L)
                        .setCountDownInterval(1000L)
                        .setTickListener(new CountDownTimerUtils.TickListener() {
                            @Override
                            public void onTimerTick(long millisUntilFinished) {
                                // Integer division drops the fraction, so 14500 ms left logs 14.
                                Log.i("AppBLE", "ScreenReceiver - onReceive: 倒计时 " + millisUntilFinished / 1000L);
                            }
                        })
                        .setFinishListener(new CountDownTimerUtils.FinishListener() {
                            @Override
                            public void onTimerFinished() {
                                edenApi.stopScanDevice();
                                cancelScreenNotification(context);
                                Log.i("AppBLE", "ScreenReceiver - onReceive: 倒计时停止");
                            }
                        })
                        .setCancelListener(new CountDownTimerUtils.CancelListener() {
                            @Override
                            public void onCancel() {
                                cancelScreenNotification(context);
                            }
                        })
                        .start();
            }

        }
    }

    /**
     * Id 2 must match the id the screen notification was posted under.
     */
    private void cancelScreenNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(2);
    }

}
