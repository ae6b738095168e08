/*
 * Finds the first MPEG audio frame after any ID3v2 tag, confirms it by checking that another
 * header starts where that frame ends, and reads sample rate, channels and bit rate from it. The
 * bit rate is the header's nominal value unless a Xing or Info header carrying frame and byte
 * counts gives an average. The frame's offset becomes the AudioParam header length, which
 * durationFromBytes subtracts.
 */
package com.iflytek.player.streamplayer;

/**
 * MP3参数解析：跳过ID3v2标签，读第一个帧头（有Xing/Info头时按其帧数和字节数算平均码率）
 */
public final class Mp3ParamParser extends ParamParser {

	/**
	 * Rows are picked by bitrate(): 0–2 are MPEG1 Layers I–III, 3 is MPEG2/2.5 Layer I, 4 is
	 * MPEG2/2.5 Layers II and III; values in kbps.
	 */
	private static final int[][] BITRATES = {
			// MPEG1 layer I, II, III
			{ 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
			{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
			// MPEG2/2.5 layer I, II and III
			{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };

	private static final int[] SAMPLE_RATES = { 44100, 48000, 32000 };

	@Override
	public final AudioParam parseParam(byte[] buffer) {
		if (buffer == null) {
			return null;
		}
		int offset = 0;
		// ID3v2标签
		if (buffer.length >= 10 && buffer[0] == 'I' && buffer[1] == 'D' && buffer[2] == '3') {
			// The tag size is syncsafe, 7 bits per byte: bytes 0,0,2,1 give 257, so the search
			// starts at 10 + 257 = 267, or 10 later when the footer flag is set.
			int size = ((buffer[6] & 0x7f) << 21) | ((buffer[7] & 0x7f) << 14)
					| ((buffer[8] & 0x7f) << 7) | (buffer[9] & 0x7f);
			offset = 10 + size + ((buffer[5] & 0x10) != 0 ? 10 : 0);
		}
		for (int i = offset; i + 4 <= buffer.length; i++) {
			int frameLength = frameLength(buffer, i);
			if (frameLength <= 0) {
				continue;
			}
			// 下一帧也在缓冲区内时，要求它同样是帧头，避免数据里的假同步字
			int next = i + frameLength;
			// A candidate whose next frame would lie past the buffer end is accepted without this
			// check.
			if (next + 4 <= buffer.length && frameLength(buffer, next) <= 0) {
				continue;
			}
			return readParam(buffer, i);
		}
		return null;
	}

	/**
	 * pos处是有效帧头时返回帧长，否则返回0
	 */
	private static int frameLength(byte[] b, int pos) {
		if ((b[pos] & 0xff) != 0xff || (b[pos + 1] & 0xe0) != 0xe0) {
			return 0;
		}
		int version = (b[pos + 1] >> 3) & 3;
		int layer = (b[pos + 1] >> 1) & 3;
		int bitrateIndex = (b[pos + 2] >> 4) & 0x0f;
		int rateIndex = (b[pos + 2] >> 2) & 3;
		// Rejects reserved version 1, reserved layer 0, free and invalid bitrate indexes, and
		// reserved rate index 3.
		if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
			return 0;
		}
		int bitrate = bitrate(version, layer, bitrateIndex) * 1000;
		int sampleRate = sampleRate(version, rateIndex);
		int padding = (b[pos + 2] >> 1) & 1;
		if (layer == 3) {
			// Layer I (layer bits 3) counts 4-byte slots.
			return (12 * bitrate / sampleRate + padding) * 4;
		}
		// E.g. MPEG1 Layer III, 128 kbps, 44100 Hz, no padding: 144 × 128000 / 44100 = 417 bytes;
		// MPEG2/2.5 Layer III uses 72 instead of 144.
		return (layer == 1 && version != 3 ? 72 : 144) * bitrate / sampleRate + padding;
	}

	private static int bitrate(int version, int layer, int index) {
		// Version bits 3 mean MPEG1, and layer bits 3, 2, 1 mean Layers I, II, III, so 3 - layer
		// picks rows 0–2.
		int table = version == 3 ? 3 - layer : (layer == 3 ? 3 : 4);
		return BITRATES[table][index];
	}

	private static int sampleRate(int version, int index) {
		int rate = SAMPLE_RATES[index];
		// MPEG2 halves and MPEG2.5 quarters the MPEG1 rates, so index 0 gives 22050 or 11025.
		return version == 3 ? rate : (version == 2 ? rate / 2 : rate / 4);
	}

	private static AudioParam readParam(byte[] b, int pos) {
		int version = (b[pos + 1] >> 3) & 3;
		int layer = (b[pos + 1] >> 1) & 3;
		int sampleRate = sampleRate(version, (b[pos + 2] >> 2) & 3);
		// Channel mode 3 is single channel; all other modes count as two.
		int channels = ((b[pos + 3] >> 6) & 3) == 3 ? 1 : 2;
		long bitRate = bitrate(version, layer, (b[pos + 2] >> 4) & 0x0f) * 1000L;

		// Xing/Info头在边信息之后
		int xing = pos + 4 + (version == 3 ? (channels == 1 ? 17 : 32) : (channels == 1 ? 9 : 17));
		if (xing + 16 <= b.length) {
			String tag = new String(b, xing, 4);
			if ("Xing".equals(tag) || "Info".equals(tag)) {
				int flags = readInt(b, xing + 4);
				// Both the frame-count and byte-count flags must be set.
				if ((flags & 3) == 3) {
					long frames = readInt(b, xing + 8) & 0xffffffffL;
					long bytes = readInt(b, xing + 12) & 0xffffffffL;
					int samplesPerFrame = layer == 3 ? 384 : (layer == 1 && version != 3 ? 576 : 1152);
					if (frames > 0) {
						// 1000 frames, 417,000 bytes, 44100 Hz and 1152 samples per frame give
						// 417,000 × 8 × 44100 / 1,152,000 = 127,706 bps.
						bitRate = bytes * 8 * sampleRate / (frames * samplesPerFrame);
					}
				}
			}
		}
		return new AudioParam(sampleRate, channels, 16, bitRate, pos);
	}

	private static int readInt(byte[] b, int pos) {
		return ((b[pos] & 0xff) << 24) | ((b[pos + 1] & 0xff) << 16) | ((b[pos + 2] & 0xff) << 8)
				| (b[pos + 3] & 0xff);
	}

	@Override
	public final int durationFromBytes(AudioParam format, long streamByteCount) {
		long rate = format.getBitRate();
		long bytes = streamByteCount - format.getFileHeaderLength();
		// E.g. 1,600,000 bytes with a 0 header length at 128,000 bps give 100,000 ms.
		return rate <= 0 || bytes <= 0 ? 0 : (int) (bytes * 8000 / rate);
	}

	@Override
	public final boolean supportsSeek() {
		return false;
	}
}
