/*
 * Packs little-endian byte pairs into 16-bit values inside a buffer supplied by the caller.
 */
package com.iflytek.utility;

/**
 * Class of converting bytes to shorts.
 * 
 */
public final class ByteShortConverter {

	public static short[] bytesToShorts(byte[] input, int sizeInBytes, short[] buffer) {
		final int count = sizeInBytes / 2;
		for (int i = 0; i < count; i++) {
			// The low byte comes first, so 0x34 then 0x12 gives 0x1234.
			buffer[i] = (short)((input[i * 2] & 0x00ff) + ((input[i * 2 + 1] << 8) & 0xff00));
		}
		
		return buffer;
	}
}
