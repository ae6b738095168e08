package com.iflytek.player;

import android.content.Context;

/**
 * 播放器基类。任何播放器实现都需要派生自此类，并实现抽象接口实现播放
 */
public abstract class BasePlayer {

	/**
	 * 状态变化，停止、暂停等
	 */
	public void onStatusChanged(int event, int value) {
	}

	/**
	 * 播放
	 *
	 * @param item
	 *            　媒体文件的统一描述结构
	 */
	public abstract int play(PlayableItem item);

	/**
	 * 创建播放器
	 *
	 * @param context
	 *            请传递全局context，不要传递activity的context
	 */
	public abstract void create(Context context);

	/**
	 * 设置监听
	 */
	public abstract void setListener(PlayerCallback listener);

	/**
	 * 播放器是否处于loading状态
	 */
	public abstract boolean isLoading();

	/**
	 * 检查播放器是否支持该类型媒体文件的播放
	 * 
	 * @param type
	 *            　媒体类型
	 * @return 支持：返回true，不支持：返回false
	 */
	public abstract boolean supports(PlayerType type);

	/**
	 * 释放播放器
	 */
	public abstract void release();

	/**
	 * 暂停
	 */
	public abstract boolean pause();

	/**
	 * 恢复播放
	 */
	public abstract boolean resume();

	/**
	 * 停止播放
	 */
	public abstract int stop();

	/**
	 * 获取状态
	 */
	public abstract PlayState getState();

	/**
	 * 获取总时长
	 */
	public abstract int getDuration();

	/**
	 * 获取当前播放位置
	 */
	public abstract int getPosition();

	/**
	 * 是否支持拖动
	 */
	public boolean supportsSeek() {
		return false;
	}

	/**
	 * 只播放其中一段（毫秒），不支持的播放器忽略
	 */
	public void setSegment(int start, int end) {
	}
}
