// Stand-in for JPush (not served). Delivery is a stand-in for JPush's cloud: when the system property
// stub.push.url names a server (the stand-in server), a background thread started by init/setAlias polls
// GET <stub.push.url>/poll?alias=<alias> while an alias is set. Each message it returns
// ({"title", "content", "extras": {...}}) is shown in the tray and broadcast to the app's receivers of
// RECEIVE_MESSAGE (JPushMessageReceiver subclasses) as an arrival; tapping the tray entry broadcasts it again
// as opened. With the property unset nothing polls.
package cn.jpush.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike the real SDK, init registers nothing, yields no registration ID and opens no connection
 * to JPush's servers. One daemon thread reads the shared static alias and context on each round,
 * so the latest init or setAlias applies from the next poll. Once stub.push.url is cleared the
 * thread exits, and only a later init or setAlias starts another.
 */
public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Set on the broadcast sent when the tray entry is tapped. */
    public static final String EXTRA_OPENED = "cn.jpush.android.OPENED";

    private static final String TAG = "JPush";
    private static final String CHANNEL = "jpush";
    private static final long POLL_INTERVAL_MS = 500;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static volatile boolean debug;
    private static volatile Context context;
    private static volatile String alias;
    private static Thread poller;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** A new Application (a new process; under Robolectric, a new test) starts with no alias. */
    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (app != context) alias = null;
        context = app;
        startPolling();
    }

    /**
     * The real SDK sends the alias to its server and reports the outcome, tagged with this
     * sequence, to JPushMessageReceiver.onAliasOperatorResult. Here the sequence is ignored, no
     * result is reported, and the alias only picks which messages the poll asks for.
     */
    public static void setAlias(Context ctx, int sequence, String newAlias) {
        if (context == null) context = ctx.getApplicationContext();
        alias = newAlias;
        startPolling();
    }

    /**
     * Only the local alias is cleared; ctx and sequence are ignored and no result is reported. The
     * poll thread keeps running but skips its request while no alias is set.
     */
    public static void deleteAlias(Context ctx, int sequence) {
        alias = null;
    }

    public static void clearNotificationById(Context ctx, int notificationId) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(notificationId);
    }

    private static String serverUrl() {
        String url = System.getProperty("stub.push.url");
        if (url == null || url.isEmpty()) return null;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static synchronized void startPolling() {
        if (poller != null || serverUrl() == null) return;
        poller = new Thread(JPushInterface::pollLoop, "jpush-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private static void pollLoop() {
        while (true) {
            String server = serverUrl();
            if (server == null) {
                synchronized (JPushInterface.class) {
                    poller = null;
                }
                return;
            }
            String currentAlias = alias;
            Context ctx = context;
            if (currentAlias != null && !currentAlias.isEmpty() && ctx != null) {
                try {
                    JSONArray messages = new JSONArray(fetch(server + "/poll?alias=" + URLEncoder.encode(currentAlias, "UTF-8")));
                    for (int i = 0; i < messages.length(); i++) {
                        final JSONObject message = messages.getJSONObject(i);
                        final Context target = ctx;
                        new Handler(Looper.getMainLooper()).post(() -> deliver(target, message));
                    }
                } catch (IOException | JSONException e) {
                    if (debug) Log.w(TAG, "poll failed", e);
                }
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Shows the message in the tray and broadcasts its arrival; runs on the main thread. */
    private static void deliver(Context ctx, JSONObject message) {
        int id = NEXT_ID.getAndIncrement();
        String title = message.optString("title", "");
        String content = message.optString("content", "");
        JSONObject extras = message.optJSONObject("extras");
        String extrasJson = extras == null ? "{}" : extras.toString();

        Intent opened = messageIntent(ctx, id, content, extrasJson).putExtra(EXTRA_OPENED, true);
        PendingIntent tap = PendingIntent.getBroadcast(ctx, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            }
            int icon = ctx.getApplicationInfo().icon != 0 ? ctx.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
            try {
                nm.notify(id, new NotificationCompat.Builder(ctx, CHANNEL)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(tap)
                        .setAutoCancel(true)
                        .build());
            } catch (SecurityException noPermission) {
                if (debug) Log.w(TAG, "cannot post notification", noPermission);
            }
        }
        ctx.sendBroadcast(messageIntent(ctx, id, content, extrasJson));
    }

    private static Intent messageIntent(Context ctx, int id, String content, String extrasJson) {
        return new Intent(ACTION_RECEIVE_MESSAGE)
                .setPackage(ctx.getPackageName())
                .putExtra(EXTRA_NOTIFICATION_ID, id)
                .putExtra(EXTRA_ALERT, content)
                .putExtra(EXTRA_EXTRA, extrasJson);
    }
}
