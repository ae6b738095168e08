/*
 * Holds one chunk as its own copy, so the caller's buffer can be refilled; matches lets a packet
 * be reused in place when the next chunk has the same size.
 */
package com.iflytek.player.streamplayer;

/**
 * 一块音频数据（原始或解码后），可回收重用
 */
public final class DataPacket {

	/** 数据，长度固定为创建时的长度 */
	public byte[] data;
	/** 有效数据长度，去掉文件头后可能小于data.length */
	public int length;
	/** 解码进度（毫秒） */
	public long progress;

	public DataPacket(byte[] src, int length) {
		this.data = new byte[length];
		System.arraycopy(src, 0, this.data, 0, length);
		this.length = length;
	}

	/**
	 * 长度相同时复制新数据进来并返回true，否则不动并返回false
	 */
	public final boolean matches(byte[] src, int length) {
		if (data == null || data.length != length) {
			return false;
		}
		System.arraycopy(src, 0, data, 0, length);
		this.length = length;
		// Cleared so a reused packet does not carry the previous chunk's position.
		this.progress = 0;
		return true;
	}

	public final int getPosition() {
		return (int) progress;
	}
}
