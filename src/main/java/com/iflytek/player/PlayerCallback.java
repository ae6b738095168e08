package com.iflytek.player;

/**
 * 播放器事件回调
 */
public interface PlayerCallback {

	/** 开始打开数据源 */
	void onPlay();

	/** 正在请求播放地址 */
	void onLoading();

	/** 播放地址请求完成 */
	void onLoaded();

	/** 数据源已准备好 */
	void onPrepared();

	/** 开始播放 */
	void onStart();

	void onPause();

	void onResume();

	void onStop();

	/** 播放完成 */
	void onComplete();

	/** 缓冲或播放进度 */
	void onProgress(int value);

	/** 流数据已全部收到 */
	void onDataEnd();

	void onError(int code, String desc);
}
