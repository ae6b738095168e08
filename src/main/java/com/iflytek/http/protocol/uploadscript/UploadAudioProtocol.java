/*
 * Upload request that targets uploadaudiov5.aspx instead of the base upload page. It sends the
 * same t, appid, uid, blkindex and blkcount query values, and adds path only when a path is set.
 */
package com.iflytek.http.protocol.uploadscript;

public final class UploadAudioProtocol extends UploadScriptRequest {

	@Override
	protected final String buildUrl(String sid, String t) {
		if (this.path != null) {
			sid = sid + "uploadaudiov5.aspx?t=" + t
					+ "&appid=" + this.appId
					+ "&uid=" + this.userId
					+ "&path=" + this.path
					+ "&blkindex=" + this.blockIndex
					+ "&blkcount=" + this.blockCount;
		} else {
			sid = sid + "uploadaudiov5.aspx?t=" + t
					+ "&appid=" + this.appId
					+ "&uid=" + this.userId
					+ "&blkindex=" + this.blockIndex
					+ "&blkcount=" + this.blockCount;
		}
		return sid;
	}
}
