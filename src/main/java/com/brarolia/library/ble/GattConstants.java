package com.brarolia.library.ble;

import java.util.UUID;

public class GattConstants {
    /** The Client Characteristic Configuration descriptor that switches notifications on. */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
