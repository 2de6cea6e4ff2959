package com.syvevan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * Listens for the system broadcast sent when location providers change and, on each one, tells the
 * listener whether GPS or network location is on. The receiver is registered in the constructor
 * and nowhere else, so each instance needs exactly one unregisterReceiver() call. After that call
 * the stored context is cleared, and the class offers no way to register again.
 */
public class LocationProviderMonitor {

    private String providerAction = "android.location.PROVIDERS_CHANGED";
    private ProviderChangeReceiver receiver;
    private LocationStateListener listener;
    private Context context;

    public LocationProviderMonitor(Context context, LocationStateListener listener) {
        this.context = context;
        this.listener = listener;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(providerAction);
        receiver = new ProviderChangeReceiver();
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        if (context != null) {
            context = null;
        }
    }

    class ProviderChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.matches(providerAction)) {
                if (listener != null) {
                    listener.onLocationStateChanged(isLocationEnabled(context));
                }
            }
        }
    }

    // 判断定位是否开启
    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough: GPS off with network on still returns true. The service is
        // looked up on the application context, whatever context is passed in.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps || network;
    }

    public interface LocationStateListener {
        void onLocationStateChanged(boolean enabled);
    }
}
