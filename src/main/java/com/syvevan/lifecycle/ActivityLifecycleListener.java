/*
 * Counts started activities in a static counter to tell whether the app is in the foreground, and
 * ties device scanning through EdenApi to that count. On each counted start and stop it posts a
 * FlagEvent on the default EventBus that carries whether the app is now in the background. A start
 * begins scanning when a user id is set and the screen is on. The stop that brings the count to
 * zero ends scanning unless the keyguard is locked. Activity creation and destruction are mirrored
 * into ActivityRegistry.
 */
package com.syvevan.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.brarolia.library.EdenApi;
import com.syvevan.ZkApp;
import com.syvevan.event.FlagEvent;
import com.syvevan.utils.ActivityRegistry;
import com.syvevan.utils.CountDownTimerUtils;

import org.greenrobot.eventbus.EventBus;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every listener instance and isAppForeground share one count. It stays balanced
     * only because start and stop skip the same activity class.
     */
    private static int startedCount = 0;
    /**
     * Captured in onActivityStarted and reused in onActivityStopped, so a stop that comes before
     * any counted start sees null and leaves scanning alone.
     */
    private EdenApi edenApi;

    public static boolean isAppForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ActivityRegistry.register(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Matched by simple class name. The same check in onActivityStopped keeps increments and
        // decrements paired.
        if("OnePixelActivity".equals(activity.getClass().getSimpleName())){
            return;
        }
        startedCount++;
        Log.i("ZeroKeyBLE", "ActivityLifecycleListener - onActivityStarted: " + activity.getClass().getSimpleName() + "-" + startedCount);
        // Posted after the increment, so a start from a count of 0 sends false, meaning the app is
        // no longer in the background.
        EventBus.getDefault().post(new FlagEvent(!isAppForeground()));
        edenApi = ((ZkApp)activity.getApplicationContext()).getEdenApi();
        if(ZkApp.userId != null){
            PowerManager powerManager = (PowerManager) activity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isScreenOn();
            if(edenApi != null && isScreenOn){
                edenApi.startScanDevice();
                Log.i("ZeroKeyBLE", "ActivityLifecycleListener - onActivityStarted: startScan");
                // A running countdown is cancelled once scanning has been restarted.
                if(CountDownTimerUtils.getInstance().running) {
                    CountDownTimerUtils.getInstance().cancel();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if("OnePixelActivity".equals(activity.getClass().getSimpleName())){
            return;
        }
        startedCount--;
        Log.i("ZeroKeyBLE", "ActivityLifecycleListener - onActivityStopped: " + activity.getClass().getSimpleName() + "-" + startedCount);
        EventBus.getDefault().post(new FlagEvent(!isAppForeground()));
        // Only the stop that leaves no started activity ends scanning, and while the keyguard is
        // locked the scan keeps running.
        if (startedCount == 0) {
            KeyguardManager mKeyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            boolean isUnlocked = !mKeyguardManager.inKeyguardRestrictedInputMode();
            if(edenApi != null && isUnlocked){
                edenApi.stopScanDevice();
                Log.i("ZeroKeyBLE", "ActivityLifecycleListener - onActivityStopped: stopScan");
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityRegistry.unregister(activity);
    }
}
