/*
 * Adds two longs and returns the sum, narrowed to int, as decimal text.
 */
package com.brarolia.library.lock;

class NumberUtil {
    public static String sumAsString(long num1, long num2) {
        int sum = (int)(num1 + num2) ;
        return String.valueOf(sum) ;
    }
}
