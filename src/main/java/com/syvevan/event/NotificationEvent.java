/*
 * Pairs an integer code with a Notification. Both private fields are set once by the constructor
 * and are only read through getters.
 */
package com.syvevan.event;

import com.syvevan.entity.Notification;

public class NotificationEvent {
    private int code;
    private Notification notification;

    public NotificationEvent(int code, Notification notification) {
        this.code = code;
        this.notification = notification;
    }

    public int getCode() {
        return code;
    }

    public Notification getNotification() {
        return notification;
    }
}
