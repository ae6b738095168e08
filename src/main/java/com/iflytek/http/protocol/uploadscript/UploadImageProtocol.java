/*
 * Upload request that targets uploadimage.aspx with a fixed imagetype of 2. Otherwise it builds
 * the same query as the base upload request, and includes path only when it is not null.
 */
package com.iflytek.http.protocol.uploadscript;

public final class UploadImageProtocol extends UploadScriptRequest {
	@Override
	protected final String buildUrl(String sid, String t) {
		if (this.path != null) {
			sid = sid + "uploadimage.aspx?t=" + t
					+ "&appid=" + this.appId
					+ "&uid=" + this.userId
					+ "&imagetype=2"
					+ "&path=" + this.path
					+ "&blkindex=" + this.blockIndex
					+ "&blkcount=" + this.blockCount;
		} else {
			sid = sid + "uploadimage.aspx?t=" + t
					+ "&appid=" + this.appId
					+ "&uid=" + this.userId
					+ "&imagetype=2"
					+ "&blkindex=" + this.blockIndex
					+ "&blkcount=" + this.blockCount;
		}
		return sid;
	}
}
