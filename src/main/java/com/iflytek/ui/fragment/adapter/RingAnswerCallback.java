package com.iflytek.ui.fragment.adapter;

/**
 * 已提问列表（AskRingAdapter）中铃声行的点击回调。index 是该行在提问列表中的下标，
 * state 是行的状态（恒为 1）。
 */
public interface RingAnswerCallback {
	/** 播放/停止按钮 */
	void onPlayClick(int state, int index);

	/** 点击铃声标题：查看铃声详情 */
	void onShowDetail(int state, int index);

	/** 点击“更多”：显示铃声操作 */
	void onAnswerClick(int index);

	/** 设为彩铃 */
	void onSetColorRing(int index);

	/** 下载铃声：设为本地铃声 */
	void onSetLocalRing(int state, int index);

	/** 分享 */
	void onItemClick(int index);

	/** 下载控制：暂停或继续下载 */
	void onToggleDownload();
}
