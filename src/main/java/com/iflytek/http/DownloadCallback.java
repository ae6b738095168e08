package com.iflytek.http;

/**
 * {@link FileDownloader} 下载结果回调
 * 
 */
public interface DownloadCallback
{
	/**
	 * 已收到响应头，开始接收数据
	 */
	void onStart();

	/**
	 * 数据已全部写入输出流
	 */
	void onComplete();

	/**
	 * 下载出错
	 * @param errorCode 错误码：0 网络错误，1 服务器返回错误状态，2 超时，4 写入失败（存储空间不足）
	 * @param message 错误信息
	 * @param statusCode HTTP 状态码，未取得时为 -1
	 */
	void onError(int errorCode, String message, int statusCode);
}
