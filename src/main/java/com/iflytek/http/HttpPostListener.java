package com.iflytek.http;

import java.io.InputStream;

/**
 * Error codes passed to onHttpPostError are 2 for HTTP 408, 1 for 404, and 0 for any other
 * status or an I/O failure.
 */
public interface HttpPostListener
{
	/**
	 * 上传进度报告
	 * @param transferredLength
	 * @param totalLength
	 */
	public void onHttpPostProgress(long transferredLength, long totalLength);
	/**
	 * 上传完成
	 * @param inputStream
	 */
	public void onHttpPostResult(InputStream inputStream);
	
	/**
	 * 上传出错
	 * @param errorCode
	 */
	public void onHttpPostError(int errorCode);
}
