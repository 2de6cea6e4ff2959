/*
 * Handles push notifications from JPush, both when they arrive and when the user taps them. Both
 * paths parse the notification extras as a JSON object and branch on its "type" field. On arrival,
 * a type may re-deliver the notification to the top activity, post EventBus results for gateway
 * requests, open the remote-unlock screen or show a toast. On tap, community and remote-unlock
 * types open their own screens; every other case opens MainActivity if any activity is registered,
 * or SplashActivity if none is, passing the alert, type and url along.
 */
package com.syvevan.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvevan.event.DelayEvent;
import com.syvevan.event.DurationEvent;
import com.syvevan.event.TimeEvent;
import com.syvevan.entity.RemoteUnlock;
import com.syvevan.lifecycle.ActivityLifecycleListener;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.PostDetailActivity;
import com.syvevan.ui.activity.RemoteUnlockActivity;
import com.syvevan.ui.activity.SplashActivity;
import com.syvevan.utils.ActivityRegistry;

import org.greenrobot.eventbus.EventBus;

public class PushReceiver extends JPushMessageReceiver {

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        handleArrivedNotification(context, message);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        handleOpenedNotification(context, message);
    }

    /**
     * Arrival handling needs non-empty extras with a "type" field; without them it returns and
     * does nothing.
     */
    private void handleArrivedNotification(Context context, NotificationMessage message) {
        final int notifyId = message.notificationId;
        String alert = message.notificationContent;
        String extras = message.notificationExtras;
        if (TextUtils.isEmpty(extras)) return;
        JsonElement element = new JsonParser().parse(extras);
        if (element.isJsonNull()) return;
        JsonObject jsonObject = element.getAsJsonObject();
        // A missing "type" key gives null, which ends handling below; the same null-check pattern
        // is used for the other optional fields.
        String type = jsonObject.get("type") != null ? jsonObject.get("type").getAsString() : null;
        if (type == null) return;
        String url;
        long requestId;

        switch (type) {
            case "ad":
                // Ad pushes are only shown while the app is in the foreground, by restarting the
                // top activity's own class with SINGLE_TOP, so an activity already on top gets the
                // extras as a new intent.
                if (ActivityLifecycleListener.isAppForeground()) {
                    Activity activity = ActivityRegistry.getTopActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, activity.getClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("notification_id", notifyId);
                        if (!TextUtils.isEmpty(alert)) {
                            intent.putExtra("alert", alert);
                        }
                        if (!TextUtils.isEmpty(type)) {
                            intent.putExtra("type", type);
                        }
                        url = jsonObject.get("url") != null ? jsonObject.get("url").getAsString() : null;
                        if (!TextUtils.isEmpty(url)) {
                            intent.putExtra("url", url);
                        }
                        activity.startActivity(intent);
                    }
                }
                break;
            case "gateway_bind_device":
                // request_id and success are read without presence checks, so this type's payload
                // is expected to carry both. The event class tells subscribers the outcome for
                // that request id.
                requestId = jsonObject.get("request_id").getAsLong();
                boolean success = jsonObject.get("success").getAsBoolean();
                if (success) {
                    EventBus.getDefault().post(new TimeEvent(requestId));
                } else {
                    EventBus.getDefault().post(new DurationEvent(requestId));
                }
                break;
            case "gateway_online":
                requestId = jsonObject.get("request_id").getAsLong();
                // Only a failed online check posts an event; success is ignored.
                if (!jsonObject.get("success").getAsBoolean()) {
                    EventBus.getDefault().post(new DelayEvent(requestId));
                }
                break;
            case "acv2_call":
                // The whole extras string is parsed again, this time into a RemoteUnlock.
                RemoteUnlock remoteUnlock = new Gson().fromJson(extras, RemoteUnlock.class);
                if (remoteUnlock != null) {
                    Intent intent = new Intent(context, RemoteUnlockActivity.class);
                    // NEW_TASK is needed because the receiver's context is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("notification_id", notifyId);
                    intent.putExtra("remote_unlock", remoteUnlock);
                    context.startActivity(intent);
                }
                break;
            case "acv2_unlocked":
                if (ActivityLifecycleListener.isAppForeground() && !TextUtils.isEmpty(alert)) {
                    ToastUtils.showShort(alert);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Opening handling parses fields leniently, so any of them may stay null, and missing or empty
     * extras still reach the fallback below.
     */
    private void handleOpenedNotification(Context context, NotificationMessage message) {
        String alert = message.notificationContent;
        String extras = message.notificationExtras;
        String type = null;
        String url = null;
        String corpId = null;
        String postId = null;
        if (!TextUtils.isEmpty(extras)) {
            JsonElement element = new JsonParser().parse(extras);
            if (!element.isJsonNull()) {
                JsonObject jsonObject = element.getAsJsonObject();
                type = jsonObject.get("type") != null ? jsonObject.get("type").getAsString() : null;
                url = jsonObject.get("url") != null ? jsonObject.get("url").getAsString() : null;
                corpId = jsonObject.get("corp_id") != null ? jsonObject.get("corp_id").getAsString() : null;
                postId = jsonObject.get("post_id") != null ? jsonObject.get("post_id").getAsString() : null;
            }
        }

        if (!TextUtils.isEmpty(type)) {
            if ("community".equals(type)) {
                Intent intent = new Intent(context, PostDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("corp_id", corpId);
                intent.putExtra("post_id", postId);
                context.startActivity(intent);
                return;
            } else if ("acv2_call".equals(type)) {
                // Unlike arrival handling, this path adds no notification id and does not check
                // remoteUnlock for null before adding it.
                RemoteUnlock remoteUnlock = new Gson().fromJson(extras, RemoteUnlock.class);
                Intent intent = new Intent(context, RemoteUnlockActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("remote_unlock", remoteUnlock);
                context.startActivity(intent);
                return;
            }
        }

        // Example: an "ad" tap with a url while activities are registered opens MainActivity with
        // alert, type and url; after the process restarts the count is zero and SplashActivity
        // gets the same extras.
        if (ActivityRegistry.getActivityCount() > 0) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(alert)) {
                intent.putExtra("alert", alert);
            }
            if (!TextUtils.isEmpty(type)) {
                intent.putExtra("type", type);
            }
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("url", url);
            }
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(alert)) {
                intent.putExtra("alert", alert);
            }
            if (!TextUtils.isEmpty(type)) {
                intent.putExtra("type", type);
            }
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("url", url);
            }
            context.startActivity(intent);
        }

    }
}
