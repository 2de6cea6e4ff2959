package com.brarolia.library.ble2;

import com.brarolia.library.ble.GattConstants;

import java.util.Arrays;
import java.util.UUID;

/**
 * The fixed 15-byte plaintexts of LockCommander's commands: class and sub-command first, zeros
 * after (PacketCodec.encrypt seals them). The replies echo class and sub-command.
 */
class Commands {
    static final UUID descriptorUuid = GattConstants.CLIENT_CHARACTERISTIC_CONFIG;

    static final byte[] entryModeExitCmd = command(0x01, 0x01);   // open the lock
    static final byte[] batteryCmd = command(0x01, 0x04);
    static final byte[] verifyCmd = command(0x02, 0x01);          // become administrator
    static final byte[] certStep1Cmd = command(0x05, 0x01);
    static final byte[] certStep2Cmd = command(0x05, 0x02);
    static final byte[] updateTime10sCmd = command(0x07, 0x04, 10);
    static final byte[] updateTime240sCmd = command(0x07, 0x04, 240);
    static final byte[] resetCmd = command(0x07, 0x0B);
    static final byte[] entryRequestCmd = command(0x08, 0x02);
    static final byte[] clearCardCmd = command(0x08, 0x06);
    static final byte[] lockInfoCmd = command(0xF5, 0x01);
    static final byte[] lockStateCmd = command(0xF5, 0x02);
    static final byte[] keyCountCmd = command(0xF5, 0x0B);
    static final byte[] logOverviewCmd = command(0xF7, 0x00);

    /** Passing this very array (LockCommander compares by identity) asks for handshake type 3. */
    static final byte[] sentinelBytes = filled(0xFF);

    private static byte[] command(int... head) {
        byte[] plain = new byte[15];
        for (int i = 0; i < head.length; i++) {
            plain[i] = (byte) head[i];
        }
        return plain;
    }

    private static byte[] filled(int value) {
        byte[] bytes = new byte[16];
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }
}
