package com.brarolia.library.constant;

import com.brarolia.library.ble.GattConstants;

import java.util.UUID;

/**
 * Keys every lock knows before it has an administrator: DEFAULT_AES_KEY opens the handshake of an
 * unbound lock of brand 2 (ble2), DEFAULT_KEY is key and IV of the first frames of brand 1 (lock).
 */
public class LockConstants {
    public static final byte[] DEFAULT_AES_KEY = {
            0x3A, 0x71, 0x0C, 0x5E, 0x22, (byte) 0x9B, 0x47, 0x18,
            0x6D, (byte) 0xE4, 0x05, 0x53, (byte) 0xA9, 0x31, 0x7F, 0x26};

    public static final byte[] DEFAULT_KEY = {
            0x11, 0x2C, 0x47, 0x62, 0x7D, (byte) 0x98, (byte) 0xB3, (byte) 0xCE,
            (byte) 0xE9, 0x04, 0x1F, 0x3A, 0x55, 0x70, (byte) 0x8B, (byte) 0xA6};

    public static final UUID DESCRIPTOR_UUID = GattConstants.CLIENT_CHARACTERISTIC_CONFIG;
}
