/*
 * Indexes an MP3 frame by frame. readFile skips an ID3v2 tag, then slides forward a byte at a time
 * until parseFrameLength accepts a header; it reads the whole frame and records its offset, its
 * length and the largest first-granule global_gain. addFrame keeps the three per-frame arrays
 * parallel, indexed by frame number below mNumFrames. Sample rate and samples per frame come from
 * the first accepted frame. WriteFile then copies a range of recorded frames byte for byte from
 * mInputFile, so readFile must have run first.
 */
package com.iflytek.ui.create.soundfile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * MPEG-1/2/2.5 Layer III 文件。逐帧解析帧头，记下每帧的位置、长度和 global_gain；
 * 剪切时按帧原样复制，不重新编码。
 */
public class CheapMP3 extends CheapSoundFile {

	/**
	 * Kilobits per second by the 4-bit bitrate index; indexes 0 and 15 are rejected by
	 * parseFrameLength.
	 */
	private static final int[] BITRATES_V1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 };
	private static final int[] BITRATES_V2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0 };
	/**
	 * MPEG-1 rates by the 2-bit index; sampleRate halves them for MPEG-2 and quarters them for
	 * MPEG-2.5.
	 */
	private static final int[] SAMPLERATES_V1 = { 44100, 48000, 32000, 0 };

	private int mNumFrames;
	private int[] mFrameOffsets;
	private int[] mFrameLens;
	private int[] mFrameGains;
	private int mFileSize;
	private int mSampleRate;
	private int mSamplesPerFrame;
	/**
	 * volatile so that a cancelWrite from another thread is seen by the WriteFile loop.
	 */
	private volatile boolean mCancelWrite = false;

	@Override
	public int getNumFrames() {
		return mNumFrames;
	}

	@Override
	public int getSamplesPerFrame() {
		return mSamplesPerFrame;
	}

	@Override
	public int getSampleRate() {
		return mSampleRate;
	}

	@Override
	public int[] getFrameGains() {
		return mFrameGains;
	}

	@Override
	protected void readFile(File inputFile) throws IOException {
		mInputFile = inputFile;
		mFileSize = (int) inputFile.length();
		mNumFrames = 0;
		int capacity = 64;
		mFrameOffsets = new int[capacity];
		mFrameLens = new int[capacity];
		mFrameGains = new int[capacity];

		InputStream in = new BufferedInputStream(new FileInputStream(inputFile));
		try {
			byte[] frame = new byte[4096];
			int pos = 0;
			int have = readFully(in, frame, 0, 10);
			// ID3v2 标签：10 字节头，长度为 4 个 7 位字节；没有标签时这 10 字节留在窗口里继续解析
			if (have == 10 && frame[0] == 'I' && frame[1] == 'D' && frame[2] == '3') {
				// Each size byte carries 7 bits; for example, size bytes 00 00 02 01 give (2<<7)|1
				// = 257, so scanning resumes at byte 10+257 = 267.
				int tagLen = ((frame[6] & 0x7f) << 21) | ((frame[7] & 0x7f) << 14) | ((frame[8] & 0x7f) << 7)
						| (frame[9] & 0x7f);
				skipFully(in, tagLen);
				pos = 10 + tagLen;
				have = 0;
			}
			int lastReported = 0;
			while (true) {
				// Tops the window up to four header bytes; after a one-byte slide only one new
				// byte is read.
				have += readFully(in, frame, have, 4 - Math.min(have, 4));
				if (have < 4) {
					break;
				}
				int h0 = frame[0] & 0xff;
				int h1 = frame[1] & 0xff;
				int h2 = frame[2] & 0xff;
				int h3 = frame[3] & 0xff;
				int frameLen = parseFrameLength(h0, h1, h2);
				if (frameLen <= 0) {
					// 不是帧头，前移一个字节继续找同步字
					System.arraycopy(frame, 1, frame, 0, have - 1);
					have--;
					pos++;
					continue;
				}
				if (frameLen > frame.length) {
					byte[] bigger = new byte[frameLen];
					System.arraycopy(frame, 0, bigger, 0, have);
					frame = bigger;
				}
				have += readFully(in, frame, have, frameLen - have);
				if (have < frameLen) {
					break;
				}
				boolean mpeg1 = ((h1 >> 3) & 3) == 3;
				// Channel mode 3 is mono; every other mode is counted as two channels of side
				// info.
				int channels = ((h3 >> 6) & 3) == 3 ? 1 : 2;
				if (mNumFrames == 0) {
					mSampleRate = sampleRate(h1, h2);
					// MPEG-1 Layer III frames hold 1152 samples; MPEG-2 and 2.5 frames hold 576.
					mSamplesPerFrame = mpeg1 ? 1152 : 576;
				}
				// Protection bit 0 means a 2-byte CRC follows the header, so side info starts at
				// byte 6 instead of 4.
				boolean crc = (h1 & 1) == 0;
				addFrame(pos, frameLen, globalGain(frame, crc ? 6 : 4, mpeg1, channels));
				pos += frameLen;
				have = 0;
				if (mProgressListener != null && mFileSize > 0) {
					// Progress is reported only when the whole percent changes, so there is at
					// most one call per percent. A false reply stops reading and keeps the frames
					// found so far.
					int percent = (int) (100L * pos / mFileSize);
					if (percent != lastReported) {
						lastReported = percent;
						if (!mProgressListener.reportProgress((double) pos / mFileSize)) {
							break;
						}
					}
				}
			}
		} finally {
			in.close();
		}
	}

	private void addFrame(int offset, int len, int gain) {
		if (mNumFrames == mFrameOffsets.length) {
			int size = mNumFrames * 2;
			int[] o = new int[size];
			int[] l = new int[size];
			int[] g = new int[size];
			System.arraycopy(mFrameOffsets, 0, o, 0, mNumFrames);
			System.arraycopy(mFrameLens, 0, l, 0, mNumFrames);
			System.arraycopy(mFrameGains, 0, g, 0, mNumFrames);
			mFrameOffsets = o;
			mFrameLens = l;
			mFrameGains = g;
		}
		mFrameOffsets[mNumFrames] = offset;
		mFrameLens[mNumFrames] = len;
		mFrameGains[mNumFrames] = gain;
		mNumFrames++;
	}

	/** 返回整帧字节数，不是 Layer III 有效帧头时返回 0。 */
	static int parseFrameLength(int h0, int h1, int h2) {
		if (h0 != 0xff || (h1 & 0xe0) != 0xe0) {
			return 0;
		}
		int version = (h1 >> 3) & 3; // 0: 2.5, 2: 2, 3: 1
		int layer = (h1 >> 1) & 3; // 1: Layer III
		if (version == 1 || layer != 1) {
			return 0;
		}
		int bitrateIndex = (h2 >> 4) & 0xf;
		int rate = sampleRate(h1, h2);
		if (bitrateIndex == 0 || bitrateIndex == 15 || rate == 0) {
			return 0;
		}
		int padding = (h2 >> 1) & 1;
		if (version == 3) {
			// Example: MPEG-1 at 128 kbps and 44100 Hz gives 144000*128/44100 = 417 bytes after
			// integer division, or 418 with padding.
			return 144000 * BITRATES_V1[bitrateIndex] / rate + padding;
		}
		return 72000 * BITRATES_V2[bitrateIndex] / rate + padding;
	}

	static int sampleRate(int h1, int h2) {
		int version = (h1 >> 3) & 3;
		int base = SAMPLERATES_V1[(h2 >> 2) & 3];
		if (version == 3) {
			return base;
		} else if (version == 2) {
			return base / 2;
		} else if (version == 0) {
			return base / 4;
		}
		return 0;
	}

	/**
	 * 第一个 granule 各声道 global_gain 的最大值。side info 紧跟帧头（有 CRC 时再跳 2 字节）。
	 */
	static int globalGain(byte[] frame, int sideInfo, boolean mpeg1, int channels) {
		int bit;
		int block;
		if (mpeg1) {
			// main_data_begin 9, private_bits 5/3, scfsi 4 x 声道
			bit = 9 + (channels == 1 ? 5 : 3) + 4 * channels;
			block = 59;
		} else {
			// main_data_begin 8, private_bits 1/2
			bit = 8 + (channels == 1 ? 1 : 2);
			block = 63;
		}
		int gain = 0;
		for (int ch = 0; ch < channels; ch++) {
			// part2_3_length 12, big_values 9, 之后 8 位 global_gain
			int g = readBits(frame, sideInfo * 8 + bit + ch * block + 21, 8);
			if (g > gain) {
				gain = g;
			}
		}
		return gain;
	}

	private static int readBits(byte[] data, int bitOffset, int count) {
		int value = 0;
		for (int i = 0; i < count; i++) {
			int b = bitOffset + i;
			int idx = b >> 3;
			int bitValue = idx < data.length ? (data[idx] >> (7 - (b & 7))) & 1 : 0;
			value = (value << 1) | bitValue;
		}
		return value;
	}

	@Override
	public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
		mCancelWrite = false;
		// A negative start shortens the range by the same amount; for example, start -10 with 50
		// frames becomes frames 0 to 39.
		if (startFrame < 0) {
			numFrames += startFrame;
			startFrame = 0;
		}
		if (startFrame + numFrames > mNumFrames) {
			// A range past the last frame is clipped. If the count ends up zero or negative, the
			// loop writes nothing and an empty output file remains.
			numFrames = mNumFrames - startFrame;
		}
		outputFile.createNewFile();
		RandomAccessFile in = new RandomAccessFile(mInputFile, "r");
		FileOutputStream out = new FileOutputStream(outputFile);
		try {
			byte[] buffer = new byte[4096];
			for (int i = 0; i < numFrames && !mCancelWrite; i++) {
				int len = mFrameLens[startFrame + i];
				if (len > buffer.length) {
					buffer = new byte[len];
				}
				in.seek(mFrameOffsets[startFrame + i]);
				in.readFully(buffer, 0, len);
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	@Override
	public void cancelWrite() {
		mCancelWrite = true;
	}

	/** 释放帧表。 */
	public void clear() {
		mNumFrames = 0;
		mFrameOffsets = null;
		mFrameLens = null;
		mFrameGains = null;
	}

	private static int readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
		int total = 0;
		while (total < len) {
			int n = in.read(buf, off + total, len - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		return total;
	}

	private static void skipFully(InputStream in, long n) throws IOException {
		while (n > 0) {
			long skipped = in.skip(n);
			// skip may return 0 without being at the end, so one byte is read to tell end of
			// stream apart from a stalled skip.
			if (skipped <= 0) {
				if (in.read() < 0) {
					return;
				}
				skipped = 1;
			}
			n -= skipped;
		}
	}
}
