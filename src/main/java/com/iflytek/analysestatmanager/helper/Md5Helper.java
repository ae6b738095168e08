/*
 * Turns a string into the lowercase hexadecimal MD5 digest of its bytes, 32 characters long, or
 * null when the input is null or hashing fails.
 */
package com.iflytek.analysestatmanager.helper;

import java.security.MessageDigest;

public final class Md5Helper {

	private final static char[] DIGITS = {
		'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'
	};
	
	public final static String md5Hex(String rawMessage) {
		String ret = null;
		try {
			byte[] bytes = rawMessage.getBytes();
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(bytes);
			byte[] digest = algorithm.digest();
			int length = digest.length;
			char buf[] = new char[length << 1];
			for (int i = 0, j = 0; i < length; i++) {
				int b = digest[i];
				// Each byte gives two characters, high nibble first; for example, byte -1 masks to
				// 0x0F twice, giving "ff".
				buf[j++] = DIGITS[(b >>> 4) & 0x0F];
				buf[j++] = DIGITS[b & 0x0F];
			}
			ret = new String(buf);
		} catch(Exception e) {
			
		}
		return ret;
	}
	
}
