/*
 * Gson fills these read-only fields from a splash-screen JSON object. The two time keys are mapped
 * from snake case, and the nested countdown object becomes the Countdown class below.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A splash image shown between time_start and time_end (epoch seconds).
 */
public class SplashScreen {

    private String image;
    private String action;
    @SerializedName("time_start")
    private long timeStart;
    @SerializedName("time_end")
    private long timeEnd;
    private Countdown countdown;

    public String getImage() {
        return image;
    }

    public String getAction() {
        return action;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public Countdown getCountdown() {
        return countdown;
    }

    /**
     * If the JSON has no countdown object, getCountdown() returns null. If duration or skippable
     * is absent, it keeps its default of 0 or false.
     */
    public static class Countdown {

        private int duration;
        private boolean skippable;

        public int getDuration() {
            return duration;
        }

        public boolean isSkippable() {
            return skippable;
        }
    }
}
