/*
 * Carries sample rate, channel count and bits per sample as one Serializable value, so the three
 * can travel together in an Intent extra.
 */
package com.iflytek.ui.create;

import java.io.Serializable;

/**
 * 赠送页播放 PCM 作品所需的音频参数，随 Intent 的 "share_work_pcm_param" 传递
 */
public class FreeSendPcmParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public int mSampleRate;
	public int mChannelCount;
	public int mBitPerSample;

	public FreeSendPcmParam(int sampleRate, int channelCount, int bitPerSample) {
		mSampleRate = sampleRate;
		mChannelCount = channelCount;
		mBitPerSample = bitPerSample;
	}
}
