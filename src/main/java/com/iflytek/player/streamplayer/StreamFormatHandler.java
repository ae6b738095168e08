/*
 * Parameter parser that finds no parameters in a buffer but turns a byte count into milliseconds
 * from the bit rate: 16000 bytes at rate 128000 gives 1000, and a zero rate gives 0.
 */
package com.iflytek.player.streamplayer;

public final class StreamFormatHandler extends ParamParser {
	@Override
	public final AudioParam parseParam(byte[] buffer) {
		return null;
	}

	@Override
	public final int durationFromBytes(AudioParam format, long streamByteCount) {
		long rate = format.getBitRate();
		// bytes * 8 / bit rate * 1000
		return rate == 0 ? 0 : (int) (1.0 * streamByteCount / rate * 8000);
	}

	@Override
	public final boolean supportsSeek() {
		return true;
	}
}
