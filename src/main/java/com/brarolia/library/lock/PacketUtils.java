/*
 * Helpers for the packet code: big-endian short, int and 4-byte conversions, date formatting, and
 * a frame-length tracker. The tracker keeps its remaining byte count in one static field shared by
 * every caller.
 */
package com.brarolia.library.lock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class PacketUtils {
    /**
     * Bytes still expected for the frame in progress. Because it is static, all callers share a
     * single count.
     */
    private static int pendingLength = 0;

    /**
     * Big-endian conversion: 0x1234 gives 12, 34.
     */
    public static byte[] shortToBytes(short s) {
        byte[] targets = new byte[2];
        for (int i = 1; i >= 0; i--) {
            targets[i] = (byte) s;
            s >>= 8;
        }
        return targets;
    }

    // 根据帧头中的长度字段计算剩余待接收的字节数，为 0 时表示一帧接收完毕
    public static boolean isFrameComplete(byte[] frameData) {
        final int byteCount = frameData.length;
        if (byteCount >= 3 && frameData[0] == (byte) 0x7f && frameData[1] == (byte) 0x5a) {
            // After the 7f 5a header, the length byte sits at index 11 when byte 2 is 5 or more,
            // otherwise at index 5. Bytes compare signed, so values from 0x80 up count as below 5.
            final int lengthIndex = frameData[2] >= (byte) 0x05 ? 11 : 5;
            if (byteCount <= lengthIndex) {
                return false;
            }
            // Remaining = length value + 1 minus the bytes already after the length byte. For
            // example, length 20 at index 11 in a 20-byte chunk leaves 21 - 8 = 13, and a
            // following 13-byte chunk brings it to 0.
            pendingLength = frameData[lengthIndex] + 1 - (byteCount - (lengthIndex + 1));
        } else {
            // A chunk that does not start with the header is counted against the remaining bytes.
            pendingLength -= byteCount;
        }
        return pendingLength == 0;
    }

    /**
     * Big-endian conversion: 0x01020304 gives 1, 2, 3, 4.
     */
    public static byte[] intToBytes(int i) {
        byte[] targets = new byte[4];
        byte[] shifts = {24, 16, 8, 0};
        for (int j = 0; j < 4; j++) {
            targets[j] = (byte) (i >> shifts[j]);
        }
        return targets;
    }

    /**
     * Reads the first four bytes as an unsigned big-endian value. The masks drop sign extension,
     * so FF 00 00 01 gives 4278190081 instead of a negative number.
     */
    public static long bytesToLong(byte[] bytes) {
        long temp = 0;
        temp = temp | (0xFF000000L & (bytes[0] << 24));
        temp = temp | (0x00FF0000 & (bytes[1] << 16));
        temp = temp | (0x0000FF00 & (bytes[2] << 8));
        temp = temp | (0x000000FF & (bytes[3]));
        return temp;
    }

    /**
     * Builds a new SimpleDateFormat on each call; it formats in the default time zone.
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
        return formatter.format(date);
    }
}
