/*
 * Each create call returns a new HttpDownloader as the source.
 */
package com.iflytek.player.streamplayer;

public final class HttpProtocolHandler extends ProtocolHandler {

	@Override
	public final StreamPlayerBase create() {
		return new HttpDownloader();
	}
}
