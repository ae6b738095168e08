/*
 * Every create call returns null, so no decoder object is produced.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

/**
 * 本项目的解码库里没有AAC解码器：不创建解码器，StreamAudioPlayer据此报错误10（创建解码器失败）
 */
public final class AacSessionManager extends SessionManager {

	@Override
	public final BaseAudioDecoder create() {
		return null;
	}
}
