/*
 * Builds a LockController frame, parses it back, and checks that one flipped bit makes it invalid.
 */
package com.brarolia.library.lock;

import com.brarolia.library.constant.LockConstants;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** LockController's frames: 7F 5A header, AES-CBC payload, XOR checksum over all before it. */
public class PacketRulesTest {

    @Test
    public void frameReadsBackAndADamagedOneIsInvalid() {
        Packet out = new Packet(new Header((byte) 5, (byte) 1, (byte) 0, (short) 1, (short) 2));
        out.setCode((byte) 0x47);
        byte[] payload = {1, 2, 3, 4, 5};
        out.encryptPayload(2, payload, LockConstants.DEFAULT_KEY, LockConstants.DEFAULT_KEY);
        byte[] bytes = out.toBytes();

        Packet in = new Packet(bytes);
        assertTrue(in.isValid());
        // DEFAULT_KEY is passed as both keys on sealing and opening, so the payload must come back
        // unchanged.
        assertArrayEquals(payload, in.decryptPayload(LockConstants.DEFAULT_KEY, LockConstants.DEFAULT_KEY));

        // One flipped bit in byte 13 breaks the XOR checksum, so the parsed frame is invalid.
        bytes[13] ^= 0x01;
        assertFalse(new Packet(bytes).isValid());
    }
}
