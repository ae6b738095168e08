/*
 * Decrypts data with triple DES in ECB mode; getKey turns a string into the 24-byte key that
 * DESede needs.
 */
package com.iflytek.phoneshow.utils;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）解密。密钥取字符串 UTF-8 字节的前 24 位，不足时先做 MD5 补足。
 */
public class Des3Utils {

	public static byte[] des3DecodeECB(String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(key));
		return cipher.doFinal(data);
	}

	private static SecretKey getKey(String key) throws Exception {
		byte[] raw = key.getBytes("UTF-8");
		// For a short key, the 16-byte MD5 fills bytes 0–15 and its first 8 bytes are repeated as
		// bytes 16–23, so the third DES key equals the first. Longer keys are cut at 24 bytes.
		if (raw.length < 24) {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(raw);
			byte[] full = new byte[24];
			System.arraycopy(md5, 0, full, 0, 16);
			System.arraycopy(md5, 0, full, 16, 8);
			raw = full;
		} else {
			raw = Arrays.copyOf(raw, 24);
		}
		return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(raw));
	}
}
