/*
 * Describes a PCM clip with fields fixed at construction. The channel and stereo checks read the
 * AudioParam given then, and the left and right paths are built by appending a suffix to the PCM
 * path.
 */
package com.iflytek.ui.create.voiceclip;

import com.iflytek.player.streamplayer.AudioParam;

/**
 * 一段待裁剪的 PCM 音频：文件路径、音频参数和时长（毫秒）。
 * 需要重采样时，左右声道拆分到 PCM 文件旁的 ".left"、".right" 文件
 */
public class VoiceClip {

	/** 裁剪结果统一的采样率 */
	private static final int TARGET_SAMPLE_RATE = 44100;

	private final String mPCMFilePath;
	private final AudioParam mAudioParam;
	private final int mDuration;

	public VoiceClip(String pcmFilePath, AudioParam audioParam, int duration) {
		mPCMFilePath = pcmFilePath;
		mAudioParam = audioParam;
		mDuration = duration;
	}

	public String getPCMFilePath() {
		return mPCMFilePath;
	}

	public AudioParam getAudioParam() {
		return mAudioParam;
	}

	/** 声道数 */
	public int getChannel() {
		return mAudioParam.getChannelCount();
	}

	public boolean isStereo() {
		// Exactly two channels counts as stereo; any other count does not.
		return getChannel() == 2;
	}

	/** 时长，毫秒 */
	public int getDuration() {
		return mDuration;
	}

	/** 采样率或声道与 44100Hz 立体声不同时，裁剪后要重采样 */
	public boolean isNeedResmaple() {
		return mAudioParam.getSampleBit() != TARGET_SAMPLE_RATE || !isStereo();
	}

	public String getLeftPath() {
		// For "/a/b.pcm" this gives "/a/b.pcm.left"; nothing here creates the file.
		return mPCMFilePath + ".left";
	}

	public String getRightPath() {
		return mPCMFilePath + ".right";
	}
}
