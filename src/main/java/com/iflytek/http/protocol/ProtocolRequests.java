/*
 * Builds and starts BaseRequest objects from a Protocol and a string payload. Both builders encode
 * the content as UTF-8 and try to gzip it; if that fails they fall back to the unzipped bytes with
 * secureProtocol false, then call execute with the payload, the original content and a timestamp.
 * buildPostRequest first DES-encrypts the bytes with a key derived from the application and the
 * current timestamp, while buildNodesRequest sends plain bytes with the timestamp "000". Both
 * return null when content is null or setup fails.
 */
package com.iflytek.http.protocol;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DesCipher;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.MiscUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 基于协议对象创建并执行http请求
 */
public final class ProtocolRequests {

	/**
	 * 创建nodes节点请求
	 */
	public final static BaseRequest buildNodesRequest(Protocol protocol, HttpRequestListener listener,
                                                      String content) {
		BaseRequest httpRequest = null;
		if(null != content) {
            LogUtil.logError("somusic nodes", content);
            // Stays true only if compression succeeds; it is passed to execute next to the
            // payload.
            boolean secureProtocol = true;
            try {
                httpRequest = protocol.createRequest();
                byte[] params = content.getBytes("utf-8");
                try {
                    ByteArrayOutputStream dos = new ByteArrayOutputStream();
                    dos.write(params);
                    // 压缩
                    ByteArrayOutputStream zipped = GzipUtils.compress(dos);
                    byte[] zippedParams = zipped.toByteArray();
                    dos.close();
                    zipped.close();
                    params = zippedParams;
                } catch(IOException e) {
                    // 没能压缩，算了，不压缩
                    secureProtocol = false;
                } catch(OutOfMemoryError e) {
                    // Running out of memory while compressing drops the request entirely instead
                    // of sending it unzipped.
                    return null;
                }

                // A fixed "000" is passed as the timestamp, and no key is derived from it; the
                // last argument is false here but true in buildPostRequest.
                httpRequest.execute(protocol, listener, params, content, "000", MyApplication.getInstance(), secureProtocol, false);
            } catch(OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }
		}
		return httpRequest;
	}

	/**
	 * 创建post协议请求
	 */
	public final static BaseRequest buildPostRequest(Protocol protocol, HttpRequestListener listener,
                                                     String content) {
		BaseRequest httpRequest = null;
		if(null != content) {
			if(Logger.logFlag) {
				Logger.log().e("somusic post:" + content);
			}

			MyApplication application = MyApplication.getInstance();
			try {
				httpRequest = protocol.createRequest();
				httpRequest.clearTag();

				boolean secureProtocol = true;
				// The same time value both derives the DES key and is passed to execute.
				String time = MiscUtils.timeStamp();
				byte[] clientKey = MiscUtils.buildClientKeyBytes(application, time);
				byte[] params = DesCipher.encrypt(content.getBytes("utf-8"), clientKey);
				// A null cipher result reports error 0 with an empty message to the listener and
				// returns null without sending anything.
				if(params == null) {
					if(null != listener) {
						listener.onHttpRequestError(0, protocol.requestType, "", null);
					}
					httpRequest = null;
				} else {
					try {
						ByteArrayOutputStream dos = new ByteArrayOutputStream();
						dos.write(params);
						// 压缩
						ByteArrayOutputStream zipped = GzipUtils.compress(dos);
						byte[] zippedParams = zipped.toByteArray();
						dos.close();
						zipped.close();
						params = zippedParams;
					} catch(IOException e) {
						e.printStackTrace();
						// 没能压缩，算了，不压缩
						secureProtocol = false;
					}

					httpRequest.execute(protocol, listener, params, content, 
							time, application, secureProtocol, true);
				}
			} catch(Exception e) {
				e.printStackTrace();
				httpRequest = null;
			}
		}
		return httpRequest;
	}
}
