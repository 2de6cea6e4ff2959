/*
 * Tests PacketCodec on its own: the CRC-8 routine, sealing and opening a command, checksum checks
 * on damaged or wrongly keyed frames, and the status read from a StandInLock handshake reply.
 * Sealing and checking work as a pair: decrypt yields the plain bytes and verifyChecksum compares
 * them with the frame, so a wrong key and a flipped bit both show up as a failed check.
 */
package com.brarolia.library.ble2;

import com.brarolia.library.constant.LockConstants;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.lock.StandInLock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules LockCommander's frames rest on: CRC, sealing, checksum failures, handshake refusal. */
public class PacketCodecRulesTest {

    private final PacketCodec codec = new PacketCodec();

    @Test
    public void crcIsCrc8WithPolynomial07() {
        // "123456789" is the usual CRC check input; 0xF4 is its value for CRC-8 with polynomial
        // 0x07, zero start value and no reflection.
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertEquals((byte) 0xF4, PacketCodec.crc8(check, check.length));
    }

    @Test
    public void sealedFrameOpensWithTheSameKeyOnly() {
        // Trimmed or zero-padded to 16 bytes for an AES-128 key.
        byte[] key = Arrays.copyOf(LockConstants.DEFAULT_AES_KEY, 16);
        byte[] frame = codec.encrypt(Commands.lockStateCmd, key);
        assertEquals(20, frame.length);
        byte[] plain = codec.decrypt(frame, key);
        // The command fills the first 15 plain bytes.
        assertArrayEquals(Commands.lockStateCmd, Arrays.copyOf(plain, 15));
        assertTrue(codec.verifyChecksum(frame, plain));

        byte[] other = key.clone();
        // A one-bit change in the key is enough to fail the check.
        other[0] ^= 1;
        assertFalse(codec.verifyChecksum(frame, codec.decrypt(frame, other)));
    }

    @Test
    public void aFlippedBitFailsTheChecksum() {
        byte[] key = Arrays.copyOf(LockConstants.DEFAULT_AES_KEY, 16);
        byte[] frame = codec.encrypt(Commands.keyCountCmd, key);
        frame[17] ^= 0x40;                                  // a clear byte
        // So the checksum covers the clear bytes as well as the sealed ones.
        assertFalse(codec.verifyChecksum(frame, codec.decrypt(frame, key)));
    }

    @Test
    public void handshakeWithAnUnknownKeyIsRefused() {
        StandInLock lock = new StandInLock("C4:7F:51:00:12:34", 0, LockConstants.DEFAULT_AES_KEY);
        byte[] wrong = new byte[16];
        // A handshake framed with a key the lock does not hold gets status -100, the same code
        // RefusalRulesTest expects for a refused session key.
        byte[] answer = lock.onWrite(StandInLock.WRITE, codec.frame(wrong, (byte) 1)).get(0).value;
        assertEquals(-100, codec.getStatus(answer));

        byte[] accepted = lock.onWrite(StandInLock.WRITE, codec.frame(LockConstants.DEFAULT_AES_KEY, (byte) 1)).get(0).value;
        assertEquals(0, codec.getStatus(accepted));
        accepted[7] ^= 1;
        // getStatus checks the reply's integrity before its status: one flipped bit in byte 7
        // turns an accepted reply into -115.
        assertEquals(-115, codec.getStatus(accepted));
    }
}
