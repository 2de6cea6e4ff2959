/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a
 * caller-supplied key and IV. Both methods return null when the key is null or not 16 bytes long.
 * Encryption also returns null for an IV of another length, and it lets cipher exceptions reach
 * the caller. Decryption catches every exception, prints it and returns null instead.
 */
package com.brarolia.library.lock;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES工具类
 */
class AesCipher {

	/**
	 * 加密
	 */
	public static byte[] encryptAes(byte[] cleartext, byte[] key, byte[] iv)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		if (key == null) {
			return null;
		}
		// Check if key size is correct
		if (!(key.length == 16)) {
			return null;
		}
		if (!(iv.length == 16)) {
			return null;
		}
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		// PKCS5 padding always adds one to sixteen bytes, so 20 cleartext bytes encrypt to 32, and
		// 16 bytes also give 32.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
		return cipher.doFinal(cleartext);
	}

	/**
	 * 解密
	 */
	public static byte[] decryptAes(byte[] encryptedData, byte[] key, byte[] iv) {
		if (key == null) {
			return null;
		}
		try {
			if (!(key.length == 16)) {
				return null;
			}
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
			// Failures in doFinal, such as bad padding from a wrong key or IV, are caught here and
			// kept apart from setup failures caught below.
			try {
				byte[] decrypted = cipher.doFinal(encryptedData);
				return decrypted;
			} catch (Exception e) {
				System.out.println(e.toString());
				return null;
			}
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
		return null;
	}
}
