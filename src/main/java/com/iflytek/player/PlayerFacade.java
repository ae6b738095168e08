/*
 * Builds an AssetsPlayer and immediately creates its MediaPlayerCore with the caller's context.
 */
package com.iflytek.player;

import android.content.Context;

public final class PlayerFacade {
	AssetsPlayItem assets;
	/**
	 * 播放assets目录下的文件
	 */
	AssetsPlayer player = new AssetsPlayer();
	
	/**
	 * @param  context
	 * 传入调用方的应用上下文
	 */
	public PlayerFacade(Context context) {
		this.player.create(context);
	}
}
