/*
 * Walks the MP4 box tree in the file's first bytes, entering only the containers that lead to mdhd
 * and stsd, and stores what it finds in instance fields. parseParam clears the result fields, runs
 * the walk and builds an AudioParam from them. It is synchronized because every call on one
 * instance shares these fields.
 */
package com.iflytek.player.streamplayer;

/**
 * M4A（MP4容器）参数解析：从moov里的mdhd取时长，从stsd的mp4a项取声道和采样率，
 * 码率由mdat大小和时长算出（mdat在moov之后时才知道）
 */
public final class M4aParamParser extends ParamParser {

	private int timescale;
	private long mediaDuration;
	private int trakTimescale;
	private long trakDuration;
	private int channels;
	private int sampleRate;
	private long mdatSize;

	@Override
	public final synchronized AudioParam parseParam(byte[] buffer) {
		if (buffer == null) {
			return null;
		}
		timescale = 0;
		mediaDuration = 0;
		channels = 0;
		sampleRate = 0;
		mdatSize = 0;
		parseBoxes(buffer, 0, buffer.length);
		if (sampleRate <= 0 || channels <= 0) {
			return null;
		}
		long bitRate = 0;
		if (mdatSize > 0 && timescale > 0 && mediaDuration > 0) {
			// Bits per second: mdat 1,000,000 bytes, timescale 44100 and duration 441000 units (10
			// s) give 1,000,000 × 8 × 44100 / 441000 = 800,000.
			bitRate = mdatSize * 8 * timescale / mediaDuration;
		}
		return new AudioParam(sampleRate, channels, 16, bitRate, 0);
	}

	private void parseBoxes(byte[] b, int start, int end) {
		int pos = start;
		while (pos + 8 <= end) {
			// Size is unsigned 32-bit; 1 means a 64-bit size follows the type, and 0 means the box
			// runs to the end of the range.
			long size = readInt(b, pos) & 0xffffffffL;
			String type = new String(b, pos + 4, 4);
			int header = 8;
			if (size == 1) {
				if (pos + 16 > end) {
					return;
				}
				size = ((readInt(b, pos + 8) & 0xffffffffL) << 32) | (readInt(b, pos + 12) & 0xffffffffL);
				header = 16;
			} else if (size == 0) {
				size = end - pos;
			}
			if (size < header) {
				return;
			}
			if ("mdat".equals(type)) {
				// Taken from the declared size, so mdat's length is known even when its data lies
				// beyond the buffer.
				mdatSize = size - header;
			}
			// 没收全的盒子只解析已收到的部分
			int boxEnd = (int) Math.min(end, pos + size);
			if ("moov".equals(type) || "trak".equals(type) || "mdia".equals(type)
					|| "minf".equals(type) || "stbl".equals(type)) {
				parseBoxes(b, pos + header, boxEnd);
			} else if ("mdhd".equals(type)) {
				parseMdhd(b, pos + header, boxEnd);
			} else if ("stsd".equals(type)) {
				parseStsd(b, pos + header, boxEnd);
			}
			// A box that reaches or passes the range end is the last one parsed at this level.
			if (pos + size >= end) {
				return;
			}
			pos += (int) size;
		}
	}

	private void parseMdhd(byte[] b, int pos, int end) {
		if (pos + 4 > end) {
			return;
		}
		int version = b[pos] & 0xff;
		// Version 1 has 64-bit creation and modification times, so timescale sits at offset 20 and
		// a 64-bit duration at 24; version 0 has them at 12 and 16.
		if (version == 1 && pos + 32 <= end) {
			trakTimescale = readInt(b, pos + 20);
			trakDuration = ((readInt(b, pos + 24) & 0xffffffffL) << 32) | (readInt(b, pos + 28) & 0xffffffffL);
		} else if (version == 0 && pos + 20 <= end) {
			trakTimescale = readInt(b, pos + 12);
			trakDuration = readInt(b, pos + 16) & 0xffffffffL;
		}
	}

	private void parseStsd(byte[] b, int pos, int end) {
		// 版本和标志4字节，项数4字节，然后是第一项
		int entry = pos + 8;
		if (entry + 36 > end || !"mp4a".equals(new String(b, entry + 4, 4))) {
			return;
		}
		// 项头8字节，保留6字节，数据引用2字节，保留8字节
		channels = ((b[entry + 24] & 0xff) << 8) | (b[entry + 25] & 0xff);
		// The rate is 16.16 fixed point whose top half is whole Hz, e.g. 0xAC440000 gives 44100.
		sampleRate = (readInt(b, entry + 32) >>> 16);
		// Takes the timescale and duration of the mdhd seen earlier in the same trak, since mdia
		// lists mdhd before minf.
		timescale = trakTimescale;
		mediaDuration = trakDuration;
	}

	private static int readInt(byte[] b, int pos) {
		return ((b[pos] & 0xff) << 24) | ((b[pos + 1] & 0xff) << 16) | ((b[pos + 2] & 0xff) << 8)
				| (b[pos + 3] & 0xff);
	}

	@Override
	public final int durationFromBytes(AudioParam format, long streamByteCount) {
		long rate = format.getBitRate();
		// Milliseconds from bytes and bits per second, e.g. 1,000,000 bytes at 800,000 bps gives
		// 10,000 ms; a zero rate gives 0.
		return rate <= 0 ? 0 : (int) (streamByteCount * 8000 / rate);
	}

	@Override
	public final boolean supportsSeek() {
		return false;
	}
}
