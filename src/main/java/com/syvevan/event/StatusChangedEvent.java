package com.syvevan.event;

/**
 * The notification at a list position got a new request status.
 */
public class StatusChangedEvent {
    private final int position;
    private final int status;

    public StatusChangedEvent(int position, int status) {
        this.position = position;
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }
}
