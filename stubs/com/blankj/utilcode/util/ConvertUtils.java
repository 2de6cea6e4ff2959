// Stand-in for utilcode (the served 1.30.7 needs androidx): unit conversions.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** timeSpan units of {@code unit} milliseconds each (see TimeConstants). */
    public static long timeSpan2Millis(long timeSpan, int unit) {
        return timeSpan * unit;
    }
}
