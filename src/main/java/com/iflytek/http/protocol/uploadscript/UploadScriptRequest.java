/*
 * Uploads one block of a stream as an HTTP POST and turns the reply into a result for a listener.
 * Callers set the input stream and listener, then call send. send stores the block parameters,
 * hands the stream to a new StreamUploader with this object as its listener, opens the connection
 * and starts the upload. The uploader reports back through the HttpPostListener methods here.
 * Subclasses change the target address by overriding buildUrl, or the reply handling by overriding
 * onHttpPostResult. cancel closes the streams of the current uploader.
 */
package com.iflytek.http.protocol.uploadscript;

import android.content.Context;

import com.iflytek.http.StreamUploader;
import com.iflytek.http.HttpPostListener;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkTypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

public class UploadScriptRequest implements HttpPostListener {
	protected InputStream inputStream;
	protected StreamUploader request;
	protected UploadScriptListener listener;
	/**
	 * appId, userId, path, blockIndex and blockCount are stored by send and read by buildUrl, so
	 * they only hold current values once send has run.
	 */
	protected String appId;
	protected String userId;
	protected String path;
	protected int blockIndex;   //从0开始
	protected int blockCount;

	public final void setInputStream(InputStream stream) {
		this.inputStream = stream;
	}

	public final void setListener(UploadScriptListener listener) {
		this.listener = listener;
	}

	/**
	 * Joins the page name and query directly onto the server base, adding no separator, and
	 * inserts the values as they are. path is left out when null. For example base B, t=1, appId
	 * a, userId u, no path, block 0 of 3 gives B +
	 * uploadscript.aspx?t=1&appid=a&uid=u&blkindex=0&blkcount=3.
	 */
	protected String buildUrl(String sid, String t) {
        if (this.path != null) {
            sid = sid + "uploadscript.aspx?" + "t=" + t
                    + "&appid=" + this.appId
                    + "&uid=" + this.userId
                    + "&path=" + this.path
                    + "&blkindex=" + this.blockIndex
                    + "&blkcount=" + this.blockCount;
        } else {
            sid = sid + "uploadscript.aspx?" + "t=" + t
                    + "&appid=" + this.appId
                    + "&uid=" + this.userId
                    + "&blkindex=" + this.blockIndex
                    + "&blkcount=" + this.blockCount;
        }

		return sid;
	}

	public final void send(Context context, String serverUrl, String t,
			String appId, String userId, String path, int blockIndex,
			int blockCount) throws IOException {
		this.appId = appId;
		this.userId = userId;
		this.path = path;
		this.blockIndex = blockIndex;
		this.blockCount = blockCount;

		this.request = new StreamUploader(context);
		this.request.listener = this;
		StreamUploader uploader = this.request;
		InputStream stream = this.inputStream;
		// setInputStream must have been called first, because a null stream throws here. The
		// declared content length is the stream's available() count, taken before anything is read
		// from it.
		int available = this.inputStream.available();
		uploader.requestStream = stream;
		uploader.contentLength = available;
		// buildUrl runs only after the block fields above are stored, because it reads them.
		serverUrl = buildUrl(serverUrl, t);

		// 打开连接
		StreamUploader post = this.request;
		// Clears the cancel flag on the new uploader before its connection is opened and started.
		post.cancelled = false;
		long startTime = System.currentTimeMillis();
		try {
			URL url = new URL(serverUrl);
			boolean useDefaultProxy;
			// With no context, or when the network name is unknown or contains wap, the connection
			// uses the default proxy setting. Otherwise it bypasses any proxy with Proxy.NO_PROXY.
			if (post.context == null) {
				useDefaultProxy = true;
			} else {
				String networkName = NetworkTypes.getNetworkName(post.context);
				useDefaultProxy = networkName == null ? true : networkName.toLowerCase().contains("wap");
			}
			if (useDefaultProxy) {
				post.connection = (HttpURLConnection) url.openConnection();
			} else {
				post.connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			}
			// Connect and read timeouts are both 300000 ms, which is five minutes.
			post.connection.setConnectTimeout(300000);
			post.connection.setReadTimeout(300000);
			post.connection.setRequestProperty("Accept-Encoding", "identity");
			post.connection.setRequestProperty("Connection", "Keep-Alive");
			post.connection.setRequestProperty("Authorization", "Basic");
			post.connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			post.connection.setDoOutput(true);
			post.connection.setDoInput(true);
			post.connection.setRequestMethod("POST");
		} catch (IOException e) {
			// If opening fails, the uploader is released and the trace printed. The elapsed open
			// time is logged in either case.
			post.release();
			e.printStackTrace();
		} finally {
			LogUtil.logDebug("somusic", "HttpPost - open: time = " + (System.currentTimeMillis() - startTime));
		}
		// start hands the work to StreamUploader, which calls back into the progress, result and
		// error methods of this object.
		this.request.start();
	}

	/**
	 * Marks the current uploader cancelled, then closes its output stream and request stream,
	 * setting each to null so a repeated cancel skips them. Does nothing before send has created
	 * an uploader.
	 */
	public final void cancel() {
		if (this.request != null) {
			StreamUploader uploader = this.request;
			uploader.cancelled = true;
			try {
				if (uploader.outputStream != null) {
					uploader.outputStream.close();
					uploader.outputStream = null;
				}
				if (uploader.requestStream != null) {
					uploader.requestStream.close();
					uploader.requestStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards the error code unchanged, and drops it when no listener is set.
	 */
	@Override
	public void onHttpPostError(int errorCode) {
		if (listener != null)
			listener.onError(errorCode);
	}

	/**
	 * Reads the whole reply into memory one byte at a time and parses it with UploadScriptParser.
	 * A null reply, a read or parse exception, or a null parse result is each reported as error
	 * -1. When no listener is set, a non-null reply is left unread.
	 */
	@Override
	public void onHttpPostResult(InputStream data) {
		if (data == null) {
			onHttpPostError(-1);
			return;
		}
		if (listener != null) {
			UploadScriptResult result = null;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while (true) {
					int read = data.read();
					if (read == -1) {
						break;
					}
					baos.write(read);
				}
				UploadScriptParser parser = new UploadScriptParser();
				result = (UploadScriptResult) parser.parse(baos);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (result == null) {
				onHttpPostError(-1);
			} else
				listener.onResult(result);
		}
	}

	/**
	 * Only the current count is forwarded; total is dropped.
	 */
	@Override
	public void onHttpPostProgress(long current, long total) {
		if (listener != null)
			listener.onProgress(current);
	}

	/**
	 * Upload callbacks: a progress count, a parsed result from the base request, a V5 result from
	 * UploadWorkProtocol, and an error code, which is -1 for a missing or unparsable reply.
	 */
	public interface UploadScriptListener {
		void onProgress(long current);

		void onResult(UploadScriptResult result);

		void onResultV5(UploadScriptResultV5 resultV5);

		void onError(int errorCode);
	}
}
