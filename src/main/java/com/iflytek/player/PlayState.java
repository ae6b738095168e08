package com.iflytek.player;

/**
 * 播放状态
 */
public enum PlayState {
	/** 未初始化 */
	UNINIT,
	/** 就绪（空闲、已停止或已播完） */
	READY,
	/** 正在打开数据源 */
	OPENING,
	/** 正在准备（缓冲） */
	PREPARE,
	/** 正在播放 */
	PLAYING,
	/** 已暂停 */
	PAUSED
}
