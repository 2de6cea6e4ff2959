package com.brarolia.library.utils;

public class TimeUtils2 {
    /** Milliseconds since the epoch to whole seconds, as the lock's 32-bit clock holds them. */
    public static int toSeconds(long millis) {
        return (int) (millis / 1000L);
    }
}
