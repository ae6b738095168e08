/*
 * Implementers receive the content kind as one string per report.
 */
package com.iflytek.player.streamplayer;

/**
 * 数据源回报内容类型（如"audio/mpeg"或文件扩展名）
 */
public interface PlayerCallback {

	void reportSource(String mimeType);
}
