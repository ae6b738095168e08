/*
 * Holds only the audio address the server returns for an upload.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

public class UploadScriptResultV5 extends BaseResult {

	/** 服务端返回的音频地址 */
	public String mServerAudioUrl;
}
