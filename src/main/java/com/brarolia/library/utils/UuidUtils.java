package com.brarolia.library.utils;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UuidUtils {
    /** 16 bytes (big-endian) as a 128-bit UUID, the form an advert carries a block in. */
    public static UUID fromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, 16);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    /**
     * Floor numbers 0 to 63 as an 8-byte bitmap: floor n sets bit (n % 8) of byte (n / 8).
     * Module Device reads a lock's executed floors back from the same layout.
     */
    public static byte[] fromInts(int[] floors) {
        byte[] bits = new byte[8];
        if (floors != null) {
            for (int floor : floors) {
                if (floor >= 0 && floor < 64) {
                    bits[floor / 8] |= (byte) (1 << (floor % 8));
                }
            }
        }
        return bits;
    }
}
