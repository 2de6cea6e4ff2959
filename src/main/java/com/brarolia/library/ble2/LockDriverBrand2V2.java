/*
 * Each bar command goes through park, which stores the listener and sub-command. If the session is
 * already authenticated, park writes the sealed command at once. Otherwise it first writes a
 * type-2 handshake with the caller's key. onNotify finishes that handshake, sends the deferred
 * command and then decodes the bar's reply.
 */
package com.brarolia.library.ble2;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brarolia.library.lock2.RecordListener;
import com.brarolia.library.utils.BleStatusMessages;

/**
 * Driver of brand 2, version 2 locks (park locks): LockCommander's commands plus the bar.
 * sendCommand lowers it (09 01), sendTimedCommand raises it (09 02), sealed with the session key of
 * a user handshake (the key is the user's). The reply is 09 01|02, status, and the bar's event
 * byte, which the listener gets as its value.
 */
public class LockDriverBrand2V2 extends LockCommander {

    /**
     * This pendingCommand value makes onNotify claim the notifications instead of LockCommander.
     */
    private static final int PARK_COMMAND = 0xC0;
    /**
     * This is the responseState while the sealed bar reply is awaited; state 10 means the
     * handshake answer is awaited.
     */
    private static final int PARK_REPLY = 90;

    private RecordListener parkListener;
    private byte parkSub;

    public void sendCommand(String password, long startTime, long endTime, int option, byte[] key, RecordListener callback) {
        park(0x01, key, callback);
    }

    public void sendTimedCommand(String password, long startTime, long endTime, int option, byte[] key, RecordListener callback) {
        park(0x02, key, callback);
    }

    private void park(int sub, byte[] key, RecordListener callback) {
        parkListener = callback;
        parkSub = (byte) sub;
        if (authenticated) {
            sendPark();
            responseState = PARK_REPLY;
        } else {
            queueWrite(packetCodec.frame(key, (byte) 2), writeCharacteristic);
            responseState = 10;
        }
        pendingCommand = PARK_COMMAND;
    }

    private void sendPark() {
        byte[] plain = new byte[15];
        plain[0] = 0x09;
        plain[1] = parkSub;
        queueWrite(packetCodec.encrypt(plain, authKey), writeCharacteristic);
    }

    @Override
    public void onNotify(BluetoothGattCharacteristic characteristic, byte[] response) {
        boolean replies = characteristic.getUuid().toString().equals("0000fff2-0000-1000-8000-00805f9b34fb");
        if (!replies || pendingCommand != PARK_COMMAND || (responseState != 10 && responseState != PARK_REPLY)) {
            super.onNotify(characteristic, response);
            return;
        }
        if (responseState == 10) {
            // The status is 0 or negative; for example, lock status 2 gives -101. On failure,
            // responseState stays 10.
            int state = packetCodec.getStatus(response);
            if (state == 0) {
                authenticated = true;
                authKey = packetCodec.parseKey(response);
                sendPark();
                responseState = PARK_REPLY;
            } else if (parkListener != null) {
                parkListener.onResult(state, BleStatusMessages.messageOf(state), -1);
            }
            return;
        }
        byte[] plain = packetCodec.decrypt(response, authKey);
        // Replies that fail the CRC, that echo another class or sub-command, or that have no
        // listener are dropped without notice.
        if (packetCodec.verifyChecksum(response, plain) && plain[0] == 0x09 && plain[1] == parkSub && parkListener != null) {
            // A nonzero status byte goes through LockCommander's mapErrorCode. The value is the
            // event byte, so 0xC8 gives 200; it is -1 on error.
            int code = plain[2] == 0 ? 0 : mapErrorCode(plain[2]);
            parkListener.onResult(code, BleStatusMessages.messageOf(code), code == 0 ? plain[3] & 0xFF : -1);
        }
    }
}
