// Stand-in for utilcode (the served 1.30.7 needs androidx): time units in milliseconds.
package com.blankj.utilcode.constant;

public final class TimeConstants {
    public static final int DAY = 86400000;

    private TimeConstants() {
    }
}
