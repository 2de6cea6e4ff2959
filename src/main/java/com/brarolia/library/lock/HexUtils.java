/*
 * Builds byte arrays from digit strings: one method turns pairs of decimal digits into byte
 * values, and the other makes ASCII digit strings from a shared SecureRandom.
 */
package com.brarolia.library.lock;

import java.security.SecureRandom;

class HexUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    // 每两个字符按十进制解析为一个字节
    public static byte[] hexToBytes(String hexString) {
        // The length is halved, so an odd trailing character is ignored. For example, "1503091405"
        // gives 15, 3, 9, 14, 5, and a non-digit pair makes Byte.valueOf throw
        // NumberFormatException.
        int len = hexString.length() >> 1;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int offset = i << 1;
            bytes[i] = Byte.valueOf(hexString.substring(offset, offset + 2));
        }
        return bytes;
    }

    /**
     * Each byte is an ASCII digit from 0x30 to 0x39, found by truncating random + 0x30 (3.7 gives
     * 51, '3'). Byte 0 is always forced to '0'.
     */
    public static byte[] randomDigits(int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            double random = RANDOM.nextDouble() * 10;
            if (random >= 10) {
                random = 9;
            }
            bytes[i] = (byte) (random + 0x30);
            if (i == 0) {
                bytes[i] = 0x30;
            }
        }
        return bytes;
    }
}
