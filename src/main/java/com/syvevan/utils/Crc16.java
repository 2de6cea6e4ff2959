package com.syvevan.utils;

public class Crc16 {
    // CRC-16 with reflected polynomial 0xA001 and initial value 0x0000
    public static int crc16(byte[] buffer) {
        int crc = 0x0000;
        int polynomial = 0xA001;
        for (byte b : buffer) {
            crc ^= b & 0xFF;
            // At 8 bit byte processing
            for (int i = 0; i < 8; i++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ polynomial;
                } else {
                    crc >>= 1;
                }
            }
        }
        crc ^= 0 & 0xFF;
        return crc;
    }
}
