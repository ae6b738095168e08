/*
 * Supplies a new MP3PullDecoderWrapper on every create call, as the MP3 decoder.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.MP3PullDecoderWrapper;

public final class Mp3SessionManager extends SessionManager {

	@Override
	public final BaseAudioDecoder create() {
		return new MP3PullDecoderWrapper();
	}
}
