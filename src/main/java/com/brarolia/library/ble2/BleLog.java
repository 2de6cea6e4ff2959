package com.brarolia.library.ble2;

import android.util.Log;

import com.brarolia.library.utils.HexUtils;

class BleLog {
    /** Logs a frame as hex under the driver's tag. */
    static void dump(String prefix, byte[] data) {
        Log.d("SunLock", prefix + HexUtils.bytesToHex(data));
    }
}
