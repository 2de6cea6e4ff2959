// Stand-in for JPush (not served): the service the app declares for JPush. Delivery here does not go through
// a service (see JPushInterface), so it binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
