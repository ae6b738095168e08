/*
 * Downloads an HTTP audio stream on a background thread and passes each read block to the base
 * class's data sink. open encodes the URL, resets the counters and starts a thread that executes
 * run. run accepts only a 200 or 206 response with a positive content length, reports the MIME
 * type and length, then reads in readBody. Failures go through retry, which starts a fresh thread
 * up to three times and then calls notifyEnd; cancel sets the flags those loops check and closes
 * the stream.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.http.MultiInputStream;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpDownloader extends StreamPlayerBase implements Runnable {

	private URL url;
	private MultiInputStream stream;
	private volatile boolean cancelled;
	private volatile boolean stopped;
	private int maxRetries = 3;
	private int retryAttempts;
	private Thread thread;
	private long bytesRead;
	private int bufferSize;
	private byte[] buffer;
	private boolean fragmentDownload;

	/**
	 * Only cancel sets cancelled, which makes retry give up; stopped alone ends the current
	 * readBody loop.
	 */
	private void abort(boolean isCancelled) {
		if (isCancelled) {
			cancelled = true;
		}

		stopped = true;
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void open(String url, int bufferSize, boolean fragmentDownload)
			throws IOException {
		this.fragmentDownload = fragmentDownload;
		// Chinese characters are GBK-encoded before parsing. A malformed URL throws
		// MalformedURLException.
		url = encodeUrl(url);
		this.url = new URL(url);
		bytesRead = 0;
		stopped = false;
		cancelled = false;

		this.bufferSize = bufferSize;
		buffer = new byte[this.bufferSize];
		retryAttempts = 0;
		thread = new Thread(this);
		try {
			if (thread != null) {
				thread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void cancel() {
		abort(true);
	}

	@Override
	public final void run() {
		try {
			LogUtil.logInfo("StreamAudioPlayer", ">>> 正在打开链接: "
					+ url.toURI().toString());
			stream = new MultiInputStream(url, bytesRead, null);
			stream.setUseFragmentDownload(fragmentDownload);
			stream.open();
			stream.setRetryCount(50);
			int code = stream.getResponseCode();
			System.out.println("网络请求返回码-->" + code);
			boolean valid = true;
			if (code == HttpURLConnection.HTTP_OK
					|| code == HttpURLConnection.HTTP_PARTIAL) {
			} else {
				valid = false;
				retry();
				StatEventManager.getInstance().logError("1", "1",
						url.toString(), String.valueOf(code), null, null, null,
						null, null, null, null);
			}
			if (valid) {
				long length = stream.getContentLength();
				// A zero or negative length counts as a failure because readBody needs it to know
				// when the body is complete.
				if (length <= 0) {
					retry();
				} else {
					String type = stream.getContentType();
					stream.getRealUrl();
					if (!cancelled) {
						reportSource(type);
						notifyProgress(length);
					}
					readBody(length);
				}
			}
		} catch (IOException e) {
			System.out.println("HttpDownload:" + e);
			retry();
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("HttpDownload:" + e);
			retry();
			e.printStackTrace();
		}
	}

	private void retry() {
		if (cancelled || cancelled) {
			return;
		} else if (retryAttempts < maxRetries) {
			abort(false);
			// abort just set stopped; cancelled is false on this path, so this clears stopped and
			// the new thread can read. With maxRetries 3 and retryAttempts reset only by open, a
			// URL that always fails is tried four times before notifyEnd.
			stopped = cancelled;
			thread = new Thread(this);
			retryAttempts++;
			thread.start();
		} else {
			abort(false);
			notifyEnd();
		}
	}

	private void readBody(long length) {
		while (!stopped) {
			// notifyStart is sent when the expected byte count has been read or the stream returns
			// -1, marking the end of the data.
			if (bytesRead >= length) {
				LogUtil.logInfo("StreamAudioPlayer", "HTTP读取数据：读取完成");
				notifyStart();
				break;
			}
			try {
				int read = stream.read(buffer);
				if (read != -1) {
					bytesRead += read;
					writeData(buffer, read);
					continue;
				} else {
					notifyStart();
				}
			} catch (IOException e) {
				// retry starts any new attempt on its own thread, so this loop ends here.
				retry();
				e.printStackTrace();
				break;
			} catch (Exception e) {
				LogUtil.logInfo("StreamAudioPlayer",
						"HTTP读取数据：异常2, and call break, exp = " + e.toString());
				e.printStackTrace();
				break;
			}
			break;
		}
	}

	// URL-encodes Chinese characters as GBK
	private static String encodeUrl(String src) {
		String regex = "[\\u4e00-\\u9fa5]";
		Matcher m = Pattern.compile(regex).matcher(src);
		String chinese = null;
		while (m.find()) {
			chinese = m.group();
			try {
				// The matched character serves as the replaceAll pattern, which works since these
				// characters are not regex metacharacters; repeats are all replaced at their first
				// match.
				src = src.replaceAll(chinese, URLEncoder.encode(chinese, "gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return src;
	}
}
