package com.brarolia.library.ble2;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Frames of LockCommander's locks; every frame is 20 bytes and ends in a CRC-8 (polynomial 0x07)
 * of the bytes before it that the frame carries in clear.
 * <ul>
 * <li>Handshake, phone to lock: type (1 administrator or factory key, 2 user key, 3 universal key),
 * an 8-byte nonce, the first 8 bytes of AES(key, nonce nonce) proving the key, 2 zero bytes, CRC.
 * The lock answers: type, status (0 accepted), AES(key, session key), a zero byte, CRC. Every
 * later frame of the connection is sealed with the session key.</li>
 * <li>Sealed frame, both ways: AES(session key, 15-byte plaintext and a zero byte), 3 bytes in
 * clear that a reply may use for more data, and the CRC of the plaintext block and those 3 bytes.
 * A plaintext starts with class, sub-command and, in a reply, the status.</li>
 * </ul>
 */
class PacketCodec {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The key of the last handshake; the lock's answer carries the session key under it. */
    private byte[] handshakeKey = new byte[16];

    byte[] frame(byte[] key, byte type) {
        handshakeKey = Arrays.copyOf(key, 16);
        byte[] nonce = new byte[8];
        RANDOM.nextBytes(nonce);
        byte[] out = new byte[20];
        out[0] = type;
        System.arraycopy(nonce, 0, out, 1, 8);
        System.arraycopy(aes(true, combine(nonce, nonce), handshakeKey), 0, out, 9, 8);
        out[19] = crc8(out, 19);
        return out;
    }

    /** 0 when the lock accepted the handshake, -115 for a damaged answer, else -(99 + status). */
    int getStatus(byte[] response) {
        if (response == null || response.length != 20 || crc8(response, 19) != response[19]) {
            return -115;
        }
        return response[1] == 0 ? 0 : -(99 + (response[1] & 0xFF));
    }

    byte[] parseKey(byte[] response) {
        return aes(false, Arrays.copyOfRange(response, 2, 18), handshakeKey);
    }

    byte[] encrypt(byte[] plain, byte[] key) {
        byte[] out = new byte[20];
        System.arraycopy(aes(true, Arrays.copyOf(plain, 16), key), 0, out, 0, 16);
        out[19] = crc8(combine(Arrays.copyOf(plain, 16), new byte[3]), 19);
        return out;
    }

    /** The 16-byte plaintext block of a sealed frame (zeros when the frame is too short). */
    byte[] decrypt(byte[] response, byte[] key) {
        if (response == null || response.length < 16) {
            return new byte[16];
        }
        return aes(false, Arrays.copyOf(response, 16), key);
    }

    boolean verifyChecksum(byte[] response, byte[] plain) {
        if (response == null || response.length != 20) {
            return false;
        }
        return crc8(combine(plain, Arrays.copyOfRange(response, 16, 19)), 19) == response[19];
    }

    /** A reply's data after its status: plaintext bytes 3 to 15 and the 3 clear bytes. */
    byte[] extractPayload(byte[] response, byte[] plain) {
        return combine(Arrays.copyOfRange(plain, 3, 16), Arrays.copyOfRange(response, 16, 19));
    }

    byte[] extractKeyDetail(byte[] response, byte[] plain) {
        return extractPayload(response, plain);
    }

    byte[] combine(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static byte crc8(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return (byte) crc;
    }

    private static byte[] aes(boolean encrypt, byte[] block, byte[] key) {
        try {
            return encrypt ? AesCipher.encrypt(block, key) : AesCipher.decrypt(block, key);
        } catch (GeneralSecurityException e) {
            // A key the cipher refuses yields a zero block.
            return new byte[block.length];
        }
    }
}
