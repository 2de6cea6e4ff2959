package com.brarolia.library.utils;

/**
 * Byte and text conversions of the SDK. Numbers are big-endian; "text" is hexadecimal digits (the
 * lock packs passwords and times two digits a byte, padded with 'f').
 */
public class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** Hex text to bytes; null when the text is null, of odd length or not hex. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    public static String toHex(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /** Digit text as the lock keeps it: lower-case hex digits, so {0x12,0x34} is "1234". */
    public static String bytesToText(byte[] bytes) {
        return bytesToHex(bytes).toLowerCase();
    }

    /** The inverse of bytesToText; 'f' digits pad a short value. */
    public static byte[] textToBytes(String text) {
        return hexToBytes(text);
    }

    /** Bytes a lock sends as characters (ASCII). */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, java.nio.charset.StandardCharsets.US_ASCII);
    }

    public static int bytesToInt(byte[] bytes) {
        return (int) bytesToLong(bytes);
    }

    /** Unsigned big-endian value of up to 8 bytes. */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** Four bytes as a dotted version: {1,0,2,7} is "1.0.2.7". */
    public static String bytesToVersion(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(bytes[i] & 0xFF);
        }
        return sb.toString();
    }

    public static byte[] longToBytes(long value) {
        byte[] out = new byte[8];
        for (int i = 7; i >= 0; i--) {
            out[i] = (byte) value;
            value >>= 8;
        }
        return out;
    }

    public static byte[] toBytes(long value) {
        return longToBytes(value);
    }

    /** Three flags as a bit string, first flag first: (1,0,1) is "101". */
    public static String bitsToString(int a, int b, int c) {
        return "" + a + b + c;
    }

    /** A bit string of up to 8 digits, most significant first: "00000101" is 5. */
    public static byte stringToByte(String bits) {
        return (byte) Integer.parseInt(bits, 2);
    }
}
