package com.iflytek.player;

/**
 * 媒体类型，播放器按此选择能播放它的实现
 */
public enum PlayerType {
	/** 合成（TTS）音频 */
	TypeTTS,
	/** 网络音乐 */
	TypeNetMusic,
	/** 本地音乐文件 */
	TypeLocalMusic,
	/** PCM数据 */
	TypePCM,
	/** assets目录下的文件 */
	TypeAssets
}
