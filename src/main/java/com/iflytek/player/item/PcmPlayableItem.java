/*
 * Abstract PCM source: subclasses describe their data with getFormat and getTotalBytes and hand it
 * out chunk by chunk through read; read and release may throw IOException.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;

import java.io.IOException;

/**
 * PCM数据媒体项，由PcmPlayer逐块读取播放
 */
public abstract class PcmPlayableItem extends PlayableItem {

	/**
	 * PCM格式
	 */
	public static final class AudioFormat {
		/**
		 * Plain holder with no defaults or checks; each field stays 0 unless a subclass fills it.
		 */
		public int sampleRate;
		public int channel;
		public int bitDepth;
	}

	/** 起始播放位置（毫秒） */
	public abstract int getSeconds();

	public abstract AudioFormat getFormat();

	/** 数据总字节数 */
	public abstract int getTotalBytes();

	/** 读取数据，读完返回小于等于0 */
	public abstract int read(byte[] buffer) throws IOException;

	public abstract void release() throws IOException;
}
