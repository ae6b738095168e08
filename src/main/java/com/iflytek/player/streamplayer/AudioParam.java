/*
 * Immutable set of stream parameters produced by the parsers; the getters also turn channel count
 * and bit depth into AudioTrack constants.
 */
package com.iflytek.player.streamplayer;

/**
 * 音频流参数：采样率、声道、位深、码率和文件头长度
 */
public final class AudioParam {

	private final int sampleRate;
	private final int channelCount;
	private final int bitsPerSample;
	private final long bitRate;
	private final int fileHeaderLength;

	/**
	 * @param bitRate
	 *            比特每秒
	 * @param fileHeaderLength
	 *            第一帧之前的字节数（如ID3标签），解码前跳过
	 */
	public AudioParam(int sampleRate, int channelCount, int bitsPerSample, long bitRate,
			int fileHeaderLength) {
		this.sampleRate = sampleRate;
		this.channelCount = channelCount;
		this.bitsPerSample = bitsPerSample;
		this.bitRate = bitRate;
		this.fileHeaderLength = fileHeaderLength;
	}

	/**
	 * 采样率（Hz）
	 */
	public final int getSampleBit() {
		return sampleRate;
	}

	public final int getChannelCount() {
		return channelCount;
	}

	public final int getBitsPerSample() {
		return bitsPerSample;
	}

	/**
	 * AudioTrack的声道配置
	 */
	public final int getChannel() {
		// Any count other than 1, such as 2 or 6, maps to stereo.
		return channelCount == 1 ? android.media.AudioFormat.CHANNEL_OUT_MONO
				: android.media.AudioFormat.CHANNEL_OUT_STEREO;
	}

	/**
	 * AudioTrack的PCM编码
	 */
	public final int getFormat() {
		// Only 8 maps to 8-bit PCM; 16 and every other depth map to 16-bit.
		return bitsPerSample == 8 ? android.media.AudioFormat.ENCODING_PCM_8BIT
				: android.media.AudioFormat.ENCODING_PCM_16BIT;
	}

	public final long getBitRate() {
		return bitRate;
	}

	/**
	 * Mp3ParamParser subtracts this from the byte count before estimating duration.
	 */
	public final int getFileHeaderLength() {
		return fileHeaderLength;
	}
}
