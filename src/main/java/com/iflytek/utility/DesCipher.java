/*
 * DES in ECB mode with PKCS7 padding, encrypting or decrypting a whole byte array in one doFinal
 * call using only the first 8 key bytes. Each call builds its own Cipher, and failures inside the
 * try blocks are printed rather than thrown.
 */
package com.iflytek.utility;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {

	/**
	 * Returns ciphertext whose length is a multiple of 8; for example, 5 data bytes pad to 8 and 8
	 * data bytes pad to 16.
	 */
	public static byte[] encrypt(byte[] data, byte[] keybyte) {
		byte[] result = null;
		// 每次调用用自己的 Cipher：请求线程并发加密时不能共用一个
		Cipher cipher = null;
		// DES takes the first 8 key bytes, as the platform's older providers did with longer keys.
		SecretKeySpec key = new SecretKeySpec(keybyte, 0, 8, "DES/ECB/PKCS7Padding");
		try {
			cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		try {
			result = cipher.doFinal(data);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null if keybyte has fewer than 8 bytes, or if data is not a multiple of 8 with valid
	 * padding.
	 */
	public static byte[] decrypt(byte[] data, byte[] keybyte) {
		byte[] result = null;
		Cipher cipher = null;
		try {
			SecretKeySpec key = new SecretKeySpec(keybyte, 0, 8,
					"DES/ECB/PKCS7Padding");
			try {
				cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			}
			cipher.init(Cipher.DECRYPT_MODE, key);
			result = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static byte[][] keyTable = new byte[10][24];
}
