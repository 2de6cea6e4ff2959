/*
 * Formats values for display: phone numbers cut down to bare digits, MAC strings split with
 * colons, millisecond spans shown as hours and minutes, second-based timestamps shown as relative
 * "ago" labels, and prices shown as two-decimal yuan. Every method is static and keeps no state.
 * normalizePhone is the only caller of the private strip helpers, and it removes parenthesised
 * parts before it drops the remaining non-digits.
 */
package com.syvevan.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {

    /**
     * 格式化手机号
     */
    public static String normalizePhone(String str) {
        if (TextUtils.isEmpty(str)) return "";
        str = str.replaceAll(" ", "");
        // Only the country prefix is cut by position, so its digits never reach the digit filter.
        // For example, "+86 (mobile) 138-0013-8000" loses its spaces, then "+86", then "(mobile)",
        // then the dashes, giving "13800138000".
        if (str.startsWith("+86")) {
            String phone = str.substring(3, str.length());
            phone = FormatUtils.stripParentheses(phone);
            phone = FormatUtils.stripNonDigits(phone);
            return phone;
        } else {
            str = FormatUtils.stripParentheses(str);
            str = FormatUtils.stripNonDigits(str);
            return str;
        }
    }

    /**
     * 去除括号
     */
    private static String stripParentheses(String str) {
        // The non-greedy match removes each bracketed group on its own, so "(a)1(b)2" keeps "12"
        // instead of losing everything between the first "(" and the last ")".
        Pattern pattern = Pattern.compile("\\(.*?\\)");
        Matcher matcher = pattern.matcher(str);
        String strNoParentheses = matcher.replaceAll("");
        return strNoParentheses.trim();
    }

    /**
     * 去除非数字字符
     */
    private static String stripNonDigits(String str) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(str);
        String digitsOnly = matcher.replaceAll("");
        return digitsOnly.trim();
    }

    /**
     * 格式化 MAC 地址 (不足 12 位返回 null)
     * 原 MAC 地址格式: CB7394D4E5F6
     * 输出 MAC 地址格式: CB:73:94:D4:E5:F6
     */
    public static String formatMacAddress(String mac) {
        if (!TextUtils.isEmpty(mac) && mac.length() >= 12) {
            StringBuilder sb = new StringBuilder(mac);
            // Inserting from the right keeps the earlier indexes valid. "CB7394D4E5F6" gets colons
            // at 10, 8, 6, 4 and 2, giving "CB:73:94:D4:E5:F6". An odd length leaves the first
            // character on its own.
            for (int i = mac.length() - 2; i > 0; i = i - 2) {
                sb.insert(i, ":");
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * 格式化持续时间
     *
     * @param start Timestamp in milliseconds
     * @param end   Timestamp in milliseconds
     */
    public static String formatDuration(long start, long end) {
        long duration = end - start;
        if (duration > 0) {
            long hour = duration / (60 * 60 * 1000);
            // Minutes are the remainder after whole hours, truncated. For example, 5,430,000 ms
            // gives 1 hour and 30 minutes, and the extra 30 s is dropped. A zero or negative span
            // returns "".
            long min = (duration - hour * (60 * 60 * 1000)) / (60 * 1000);
            return hour + "小时" + min + "分";
        } else {
            return "";
        }
    }

    /**
     * 格式化时间
     */
    public static String formatTimeAgo(long time) {
        if (time <= 0) return null;
        // The current time is turned into seconds, so time must be a Unix timestamp in seconds.
        long now = System.currentTimeMillis() / 1000;
        long delta = now - time;
        StringBuilder sb = new StringBuilder();
        String[] units = new String[]{"年前", "月前", "天前", "小时前", "分钟前", "刚刚"};

        // 时间差单位
        int YEAR_SPAN = 3600 * 24 * 365;
        int MONTH_SPAN = 3600 * 24 * 30;
        int DAY_SPAN = 3600 * 24;
        int HOUR_SPAN = 3600;
        int MINUTE_SPAN = 60;

        // The first threshold that matches picks the unit, using 365-day years and 30-day months.
        // For example, a delta of 90,000 s gives "1天前". Anything under five minutes, including a
        // negative delta from a future time, gives "刚刚".
        if (delta >= YEAR_SPAN) {
            sb.append(delta / YEAR_SPAN).append(units[0]);
        } else if (delta >= MONTH_SPAN) {
            sb.append(delta / MONTH_SPAN).append(units[1]);
        } else if (delta >= DAY_SPAN) {
            sb.append(delta / DAY_SPAN).append(units[2]);
        } else if (delta >= HOUR_SPAN) {
            sb.append(delta / HOUR_SPAN).append(units[3]);
        } else if (delta >= MINUTE_SPAN * 5) {
            sb.append(delta / MINUTE_SPAN).append(units[4]);
        } else {
            sb.append(units[5]);
        }
        return sb.toString();
    }

    /**
     * 格式化价格(元)
     */
    public static String formatPrice(double price) {
        // new BigDecimal(double) keeps the exact binary value, so half-up rounding works on it.
        // For example, 12.5 gives "¥ 12.50", but 2.675 is stored slightly low and gives "¥ 2.67".
        BigDecimal bigDecimal = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
        return "¥ " + bigDecimal;
    }
}
