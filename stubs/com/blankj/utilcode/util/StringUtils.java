// Stand-in for utilcode (the served 1.30.7 needs androidx): string helpers.
package com.blankj.utilcode.util;

public final class StringUtils {

    private StringUtils() {
    }

    /** The characters in reverse order ("" for null). */
    public static String reverse(String s) {
        return s == null ? "" : new StringBuilder(s).reverse().toString();
    }
}
