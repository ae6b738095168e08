package com.iflytek.player.streamplayer;

/**
 * 音频格式的参数解析
 */
public abstract class ParamParser {

	/**
	 * 从文件开头的数据解析音频参数，数据不够或无效时返回null
	 */
	public abstract AudioParam parseParam(byte[] buffer);

	/**
	 * 由数据字节数估算时长（毫秒）
	 */
	public abstract int durationFromBytes(AudioParam format, long streamByteCount);

	/**
	 * 为true时参数由解码器给出，准备时即开始解码
	 */
	public abstract boolean supportsSeek();
}
