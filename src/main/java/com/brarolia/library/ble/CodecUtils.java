/*
 * Static helpers that pack a date into six bytes, make random decimal digits, convert between
 * digit values 0–9 and ASCII digit strings, and print bytes as hex to standard output. They share
 * only one SecureRandom and can be called in any order.
 */
package com.brarolia.library.ble;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

class CodecUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    CodecUtils() {
    }

    /**
     * Formats in the default time zone as yyMMddHHmmss, then parses each two-character pair as a
     * decimal number. Twelve characters give six bytes, and the pair "59" is stored as the value
     * 59, not as packed nibbles.
     */
    public static byte[] toBcd(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        String text = format.format(date);
        byte[] result = new byte[text.length() >> 1];

        for(int index = 0; index < result.length; ++index) {
            result[index] = Byte.valueOf(text.substring(index << 1, (index << 1) + 2)).byteValue();
        }

        return result;
    }

    public static byte[] randomDigits(int count) {
        byte[] result = new byte[count];

        for(int index = 0; index < count; ++index) {
            // nextInt(10) yields 0 to 9, so each byte is one decimal digit value.
            result[index] = (byte)RANDOM.nextInt(10);
        }

        return result;
    }

    public static String bytesToDigits(byte[] digits) {
        byte[] chars = new byte[digits.length];

        for(int index = 0; index < digits.length; ++index) {
            // Adding 48 turns 0–9 into the characters '0'–'9'; digitsToBytes subtracts it back.
            chars[index] = (byte)(digits[index] + 48);
        }

        return new String(chars);
    }

    public static byte[] digitsToBytes(String text) {
        byte[] chars = text.getBytes();
        byte[] digits = new byte[chars.length];

        for(int index = 0; index < chars.length; ++index) {
            digits[index] = (byte)(chars[index] - 48);
        }

        return digits;
    }

    public static void logHex(String prefix, byte[] data) {
        System.out.print(prefix);

        for(int index = 0; index < data.length; ++index) {
            // Masking with 255 keeps negative bytes positive, so -1 prints as FF.
            String hex = Integer.toHexString(data[index] & 255);
            if(hex.length() == 1) {
                hex = "0" + hex;
            }

            System.out.print(hex.toUpperCase() + " ");
        }

        System.out.println("");
    }
}
