/*
 * create may return null, as the AAC and M4A managers do.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

/**
 * 为一种音频格式创建解码器
 */
public abstract class SessionManager {

	public abstract BaseAudioDecoder create();
}
