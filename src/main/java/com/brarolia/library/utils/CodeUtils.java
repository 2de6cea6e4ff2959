package com.brarolia.library.utils;

import com.brarolia.library.constant.LockConstants;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Checksums and sealed fields of the frames of lock.Packet and ble.BleLockController. Secrets are
 * sealed with AES-128 (ECB) under LockConstants.DEFAULT_KEY; opening keys are MD5 digests.
 */
public class CodeUtils {

    /** XOR of all bytes: the last byte of a lock.Packet frame. */
    public static byte check(byte[] data) {
        byte sum = 0;
        for (byte b : data) {
            sum ^= b;
        }
        return sum;
    }

    /** A password (up to 16 digit bytes) sealed into one 16-byte block. */
    public static byte[] checkCCPsd(byte[] password) {
        return seal(Arrays.copyOf(password, 16));
    }

    /** Eight random digits sealed twice over into the 16-byte secret of a 0x26 bind frame. */
    public static byte[] createAdminiRsaPwd(byte[] digits) {
        byte[] block = Arrays.copyOf(digits, 16);
        System.arraycopy(digits, 0, block, 8, Math.min(8, digits.length));
        return seal(block);
    }

    /** Start and end of a user's period (seconds, big-endian) in one sealed block. */
    public static byte[] createUserTime(int startSeconds, int endSeconds) {
        byte[] block = new byte[16];
        System.arraycopy(HexUtils.longToBytes(startSeconds & 0xFFFFFFFFL), 4, block, 0, 4);
        System.arraycopy(HexUtils.longToBytes(endSeconds & 0xFFFFFFFFL), 4, block, 4, 4);
        return seal(block);
    }

    /** The lock's clock (yyMMddHHmmss, one value a byte) in one sealed block. */
    public static byte[] settingDeviceTime(byte[] time) {
        return seal(Arrays.copyOf(time, 16));
    }

    /** Answer to a user's 20-byte challenge: MD5 of the challenge and the default key. */
    public static byte[] createUserOpenLockKey(byte[] challenge) {
        return md5(challenge, LockConstants.DEFAULT_KEY);
    }

    /** Answer to an administrator's challenge, built like the user's. */
    public static byte[] createAdminiOpenLockKey(byte[] challenge) {
        return md5(LockConstants.DEFAULT_KEY, challenge);
    }

    private static byte[] seal(byte[] block) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LockConstants.DEFAULT_KEY, "AES"));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(byte[] first, byte[] second) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(first);
            digest.update(second);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
