package com.syvevan.utils;

import android.text.TextUtils;

public class HexUtils {

    /**
     * With commas, each field is parsed as hex and keeps its low 8 bits, e.g. "a,ff,1" gives
     * {0x0A, -1, 0x01}, and a non-hex field throws NumberFormatException. Without commas, each
     * character minus '0' is kept, giving 0-9 for digit characters.
     */
    public static byte[] splitToBytes(String encodedUId) {
        if (TextUtils.isEmpty(encodedUId)) {
            return new byte[0];
        }
        if (encodedUId.contains(",")) {
            String[] splitString = encodedUId.split(",");
            byte[] bytes = new byte[splitString.length];
            for (int i = 0; i < splitString.length; i++) {
                bytes[i] = Integer.valueOf(splitString[i], 16).byteValue();
            }
            return bytes;
        } else {
            byte[] originBytes = encodedUId.getBytes();
            byte[] bytes = new byte[originBytes.length];
            for (int i = 0; i < originBytes.length; i++) {
                bytes[i] = (byte) (originBytes[i] - 0x30);
            }
            return bytes;
        }
    }

    /**
     * Converts the specified hex string to a byte array.
     *
     * @param src the hex string convert to byte array
     * @return byte array converted from hex string, or an empty byte array if the spcified hex string is null or empty.
     */
    public static byte[] hexStringToBytes(String src) {
        if (src == null || src.equals("")) {
            return new byte[0];
        }
        if (src.contains(",")) {
            return splitToBytes(src);
        }
        // An odd length drops the last character, and any non-hex character makes the whole result
        // empty.
        byte[] ret = new byte[src.length() / 2];
        char[] tmp = src.toCharArray();
        try {
            for (int i = 0; i < ret.length; i++) {
                // Matching is case-insensitive because both digits are upper-cased first.
                int h = "0123456789ABCDEF".indexOf(String.valueOf(tmp[i * 2]).toUpperCase());
                int l = "0123456789ABCDEF".indexOf(String.valueOf(tmp[i * 2 + 1]).toUpperCase());
                if (h == -1 || l == -1) {
                    ret = new byte[0];
                    break;
                }
                ret[i] = (byte) ((h << 4) | l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
