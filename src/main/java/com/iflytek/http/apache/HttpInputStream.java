/*
 * Reads an HTTP resource as an InputStream, using POST with the given body when content is
 * non-null and GET otherwise, and can fetch the body in fixed-size blocks with one request per
 * block. open creates the client and sends the first request, whose response sets the total length
 * and content type. Ranging is decided once per open: mUseRange starts at -1, the first request
 * asks the RangeStrategy and sends no Range header, and later block requests carry one only if it
 * agreed. read tracks the offset inside the current block and opens the next block when it is used
 * up.
 */
package com.iflytek.http.apache;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public class HttpInputStream extends InputStream {
	/**
	 * Always true here, so getHttpClient returns an AndroidHttpClient and the DefaultHttpClient
	 * setup runs only if this constant changes.
	 */
	public final static boolean USE_ANDROID_HTTPCLIENT = true;
	public final static String TAG = "HttpInputStream";
	public final static String DEFAULT_USERAGENT = "Mozilla/5.0";

	public final static int DEFAULT_CONNECT_TIME = 30 * 1000;
	public final static int DEFAULT_READ_TIMEOUT = 30 * 1000;
	/**
	 * Bytes per ranged request when open is called without a block size.
	 */
	public final static int DEFAULT_BLOCK_SIZE = 200000;

	private HttpEntity mHttpEntity;
	private InputStream mInputStream;
	private ProxyStrategy mProxyStrategy;
	private RangeStrategy mRangeStrategy;

	private HttpClientErrorListener mHttpClientErrorListener;

	private String mUrl;
	private String mContentType;
	/**
	 * Total size of the whole resource, from Content-Length on 200 or from the total in
	 * Content-Range on 206; negative when unknown.
	 */
	private int mContentLength;

	/**
	 * -1 undecided, 1 ranged blocks, 0 one plain response; reset to -1 by each open.
	 */
	private int mUseRange = -1;
	private int mBlockIndex;
	private int mBlockSize;

	private byte[] mPostContent;

	/**
	 * Bytes already read from the current block; reset by every doOpen.
	 */
	private int mReadOffset;

	public interface HttpClientErrorListener {
	}

	public interface ProxyStrategy {
	}

	public interface RangeStrategy {
		public boolean supportsRange();
	}

	public String getContentType() {
		return mContentType;
	}

	public int getContentLength() {
		return mContentLength;
	}

	public void setHttpProxyStrategy(ProxyStrategy strategy) {
		mProxyStrategy = strategy;
	}

	public void setHttpRangeStrategy(RangeStrategy strategy) {
		mRangeStrategy = strategy;
	}

	public void setOnHttpClientErrorListener(HttpClientErrorListener listener) {
		mHttpClientErrorListener = listener;
	}

	private HttpClient getAndroidHttpClient(String userAgent) {
		return AndroidHttpClient.newInstance(userAgent);
	}

	private void setDefaultParams(HttpParams httpParams, String userAgent) {
		// Sets 20-second connect and socket timeouts directly and enables redirects.
		httpParams.setIntParameter("http.connection.timeout", 20000);
		httpParams.setIntParameter("http.socket.timeout", 20000);
		httpParams.setParameter("User-Agent", userAgent);
		httpParams.setParameter("http.protocol.handle-redirects", true); // 支持重定向
	}

	private HttpClient getDefaultHttpClient(String userAgent) {
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		HttpParams httpParams = defaultHttpClient.getParams();

		setDefaultParams(httpParams, userAgent);
		SchemeRegistry schemeReg = new SchemeRegistry();
		schemeReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// A thread-safe connection manager over plain http on port 80 and SSL https on port 443.
		ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(
				httpParams, schemeReg);

		DefaultHttpClient httpClient = new DefaultHttpClient(
				threadSafeClientConnManager, httpParams);
		httpClient.setParams(httpParams);

		return httpClient;
	}

	private HttpClient getHttpClient(String userAgent) {
		if (USE_ANDROID_HTTPCLIENT)
			return getAndroidHttpClient(userAgent);

		return getDefaultHttpClient(userAgent);
	}

	public HttpInputStream(String urlString, byte[] content) {
		mUrl = urlString;
		mPostContent = content;
	}

	public void open() throws IOException {
		open(DEFAULT_USERAGENT);
	}

	public void open(int blockSize) throws IOException {
		open(blockSize, DEFAULT_USERAGENT);
	}

	public void open(String userAgent) throws IOException {
		open(DEFAULT_BLOCK_SIZE, userAgent);
	}

	/**
	 * Resets block state and closes any previous client before creating a new one, so an instance
	 * can be reopened; an IOException from the first request reaches the caller.
	 */
	public void open(int blockSize, String userAgent) throws IOException {
		mUseRange = -1;
		mBlockSize = blockSize;
		mBlockIndex = 0;
		close();
		mHttpClient = getHttpClient(userAgent);
		doOpen();
	}

	private HttpClient mHttpClient;

	private HttpUriRequest getHttpUriRequest() {
		int start, end;
		// Block 2 of 200000 bytes spans start 400000 to end 600000, clamped to the content length
		// once that is known to be positive.
		start = mBlockIndex * mBlockSize;
		end = start + mBlockSize;
		// 避免结尾处数字错乱
		if (end > mContentLength && mContentLength > 0)
			end = mContentLength;

		HttpUriRequest httpUriRequest = null;
		if (mPostContent != null) {
			HttpPost httpPost = new HttpPost(mUrl);
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(mPostContent);
			httpPost.setEntity(byteArrayEntity);
			httpUriRequest = httpPost;
		} else {
			HttpGet httpRequest = new HttpGet(mUrl);
			httpUriRequest = httpRequest;
		}

		if (mRangeStrategy != null) {
			String contentRange = String.format("bytes=%1$d-%2$d", start,
					end);
			// The first request only records the strategy's answer, so block 0 is read from a
			// header-less response and only later blocks send RANGE.
			if (mUseRange == -1)
				mUseRange = mRangeStrategy.supportsRange() ? 1 : 0;
			else if (mUseRange == 1)
				httpUriRequest.setHeader("RANGE", contentRange);
		} else
			mUseRange = 0;
		return httpUriRequest;
	}

	private void doOpen() throws IOException {
		Log.e(TAG, "正在连接第" + mBlockIndex + "片段");
		// The previous block's entity is consumed before the next request so its connection is
		// released.
		if (mHttpEntity != null) {
			mHttpEntity.consumeContent();
			mHttpEntity = null;
		}

		mReadOffset = 0;
		HttpUriRequest httpUriRequest = getHttpUriRequest();
		HttpResponse response = mHttpClient.execute(httpUriRequest);
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		// Other statuses only consume the body and throw nothing; after open the stream stays
		// null, so reads return -1.
		if (statusCode == 200 || statusCode == 206) {
			mHttpEntity = response.getEntity();
			if (statusCode == 200) {
				mContentLength = (int) mHttpEntity.getContentLength();
			} else {
				Header contentRangeHeader = response
						.getFirstHeader("Content-Range");
				if (contentRangeHeader != null) {
					String contentRange = contentRangeHeader.getValue();
					// Takes the text after the slash, so "bytes 200000-399999/450000" gives
					// 450000.
					String contentLength = contentRange.substring(contentRange
							.indexOf("/") + 1);
					mContentLength = Integer.parseInt(contentLength);
				} else
					mContentLength = (int) mHttpEntity.getContentLength();
			}
			// A negative length means the size is unknown, so blocks can't be counted and ranging
			// is turned off.
			if (mContentLength < 0)
				mUseRange = 0;
			Header contentTypeHeader = mHttpEntity.getContentType();
			mContentType = contentTypeHeader != null ? contentTypeHeader.getValue() : null;
			mInputStream = mHttpEntity.getContent();
		} else if (response.getEntity() != null) {
			response.getEntity().consumeContent();
		}
	}

	private boolean hasNext() {
		if (mUseRange != 1)
			return false;

		// Ceiling division: 450000 bytes in blocks of 200000 gives 3 blocks, so another block
		// follows while mBlockIndex is 0 or 1.
		int blocks = (mContentLength + mBlockSize - 1) / mBlockSize;
		if (mBlockIndex < blocks - 1)
			return true;

		return false;
	}

	private void doOpenNext() throws IOException {
		if (hasNext()) {
			++mBlockIndex;
			doOpen();
		}
	}

	/**
	 * Bytes still to read in the current block: the last block of 450000 starts at 400000, ends
	 * clamped at 450000 and holds 50000 minus mReadOffset.
	 */
	private int getHasLen() {
		int start, end;
		start = mBlockIndex * mBlockSize;
		end = start + mBlockSize;
		if (end > mContentLength)
			end = mContentLength;

		if (start > end)
			return 0;

		return end - start - mReadOffset;
	}

	@Override
	public int read(byte[] buffer, int offset, int size) throws IOException {
		if (mInputStream == null)
			return -1;

		int ret = 0;
		if (mUseRange != 1) {
			ret = mInputStream.read(buffer, offset, size);
		} else {
			// 下面是可定位的http协议的读取方式
			int hasLen = getHasLen();
			Log.e(TAG, "当前连接还有" + hasLen + "字节数据");
			if (hasLen > 0) {
				// Clamping keeps one call from reading past the block's end into data the next
				// request fetches.
				if (size > hasLen) {
					size = hasLen;
				}				
				ret = mInputStream.read(buffer, offset, size);
				if (hasLen >= size) {
					// Draining the block exactly opens the next one, which resets mReadOffset; on
					// the last block the offset grows instead, so the next call finds nothing left
					// and returns -1.
					if (ret == hasLen) {
						if (hasNext())
							doOpenNext();
						else
							mReadOffset += ret;
					} else {
						// A short read only advances the offset within the block.
						mReadOffset += ret;
					}
				} else {
					if (hasLen <= ret)
						doOpenNext();
					else
						mReadOffset += ret;
				}
			} else {
				// Nothing is left in this block, so the next one is opened and read from, or end
				// of stream is reported after the last.
				if (hasNext()) { // 继续打开后面的 inputstream
					doOpenNext();
					ret = read(buffer, offset, size);
				} else {
					ret = -1;
				}
			}			
		}
		return ret;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	/**
	 * Single-byte reads in ranged mode follow the same block bounds as the array read. Otherwise
	 * they read the one plain response.
	 */
	@Override
	public int read() throws IOException {
		if (mInputStream == null)
			return -1;

		if (mUseRange == 1) {
			byte[] one = new byte[1];
			int n = read(one, 0, 1);
			return n == 1 ? (one[0] & 0xff) : -1;
		}

		return mInputStream.read();
	}

	/**
	 * The entity is consumed after its stream closes and the client's connections are shut down. Reads
	 * return -1 until open is called again.
	 */
	@Override
	public void close() throws IOException {
		super.close();
		if (mInputStream != null) {
			mInputStream.close();
			mInputStream = null;
		}
		if (mHttpEntity != null) {
			mHttpEntity.consumeContent();
			mHttpEntity = null;
		}
		// The client is dropped after its connection manager shuts down, so only open can create a
		// new one.
		if (mHttpClient != null)
			mHttpClient.getConnectionManager().shutdown();
		mHttpClient = null;
	}
}
