/*
 * Uploads a work in blocks through the v5 u_wk endpoint and delivers the parsed JSON reply through
 * onResultV5. It reuses the base send and cancel flow and changes only the address and the reply
 * handling. The user id comes from the current config info rather than from the id passed to send.
 * The format given to the constructor is sent as fmt.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.UserInfoManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public final class UploadWorkProtocol extends UploadScriptRequest {

	private String format;

	public UploadWorkProtocol(String format) {
		this.format = format;
	}

	/**
	 * V5，构建url
	 */
	@Override
	protected final String buildUrl(String sid, String t) {
		// When config info is missing the address is empty text, and a null user id is sent as
		// empty text. The index is one-based: for block 0 of 3, with base B, t=7, user u, no path
		// and format f, the result is B + v5/u_wk?t=7&userid=u&url=&index=1&total=3&fmt=f.
		String url;
		if (this.path != null) {
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			if (configInfo == null) {
				url = "";
			} else {
				String userId = null != configInfo.getUserId() ? configInfo.getUserId() : "";
				url = sid.concat("v5/");
				url = url.concat("u_wk?t=").concat(t);
				url = url.concat("&userid=").concat(userId);
				url = url.concat("&url=").concat(this.path);
				url = url.concat("&index=").concat(String.valueOf(blockIndex + 1));
				url = url.concat("&total=").concat(String.valueOf(blockCount));
				// format must be non-null, because String.concat throws NullPointerException on a
				// null argument.
				url = url.concat("&fmt=").concat(this.format);
			}
		} else {
			// Without a path the url parameter is still sent, but with empty text.
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			if (configInfo == null) {
				url = "";
			} else {
				String userId = null != configInfo.getUserId() ? configInfo.getUserId() : "";
				url = sid.concat("v5/");
				url = url.concat("u_wk?t=").concat(t);
				url = url.concat("&userid=").concat(userId);
				url = url.concat("&url=").concat("");
				url = url.concat("&index=").concat(String.valueOf(blockIndex + 1));
				url = url.concat("&total=").concat(String.valueOf(blockCount));
				url = url.concat("&fmt=").concat(this.format);
			}
		}
		return url;
	}

	/**
	 * V5,服务器返回回调
	 */
	@Override
	public final void onHttpPostResult(InputStream data) {
		// Follows the same flow as the base handler, but parses with UploadScriptV5Parser and
		// calls onResultV5. Null data, a read or parse exception, or a null result each report
		// error -1.
		if (data == null) {
			onHttpPostError(-1);
			return;
		}
		if (listener != null) {
			UploadScriptResultV5 result = null;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while (true) {
					int read = data.read();
					if (read == -1) {
						break;
					}
					baos.write(read);
				}
				result = (UploadScriptResultV5) new UploadScriptV5Parser().parse(baos);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (result == null) {
				onHttpPostError(-1);
			} else {
				listener.onResultV5(result);
			}
		}
	}
}
