package com.iflytek.http;

import android.webkit.MimeTypeMap;

import com.iflytek.utility.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * this class implement a easy http downlaod mechinisium and it's continue downlaod when error occur.
 *
 */
public class HttpInputStream extends InputStream {
	private static final String TAG = "HttpInputStream";

	/**
	 *  default connect timeout is 20 Seconds
	 */
	private final int DEFAULT_CONNECT_TIME = 20000;

	private URL mUrl = null;
	private String mRealUrl = null;
	
	private HttpURLConnection mConnection = null;
	private int mContentLength = 0;
	private String mContentType = null;
	private int mResponseCode = 0;
	private InputStream mDataSource = null;

	private long mReadPos  = 0L;
	private long mStartPos = 0L;
	private long mEndPos = 0L;
	private Thread mThread = null;
	boolean mError;
	/**
	 * open(URL) has been invoked, and http connection is totally opened.
	 */
	private boolean mConnectionOpend = false;
	
	public HttpInputStream() {
		mError = false;
	}

	/**
	 * indicates an error has occured or not
	 * 
	 * @return if an error occured
	 */
	public boolean errorOccur() {
		return mError;
	}
	
	/**
	 * http stream has been opened or not.
	 * @return ok or not
	 */
	public boolean isOpend() {
		return mConnectionOpend;
	}
	
	/**
	 * return current start position of http request.
	 * @return start pos 
	 */
	public long getStartPos() {
		return mStartPos;
	}
	
	/**
	 * return current end position of http request.
	 * @return end pos
	 */
	public long getEndPos() {
		// mEndPos holds the inclusive last byte, so one is added back to give the exclusive end
		// passed to open(). For example, open(url, 0, 204800) stores 204799 and this returns
		// 204800. A stored 0 is returned as 0.
		return (0 == mEndPos) ? 0 : (mEndPos + 1);
	}
	
	/**
	 * open a Http connection with the specifying range of file 
	 * @param url  file url 
	 * @param startPos  start position in a http block
	 * @param endPos ending position in a http block
	 * @throws IOException if error occurs
	 */
	public void open(URL url, long startPos, long endPos) throws IOException {
		// The flag is cleared before anything else, so pollers of isOpend() treat the stream as
		// not ready while it reopens.
		mConnectionOpend = false;
		
		this.mUrl = url;
		
		closeConnection();
		
		initParam(startPos, endPos);
		
		this.doOpen();
	}
	
	public void openAsync(URL url, long startPos, long endPos) throws IOException {
		mConnectionOpend = false;
		
		this.mUrl = url;
		
		closeConnection();
		
		initParam(startPos, endPos);
		
		// Returns before the connection is open. Callers poll isOpend() and errorOccur() to learn
		// the outcome.
		mThread = new Thread(new AsyncOpenTask(this));
		mThread.start();
		
		if (startPos <= 0) {
			LogUtil.logError("jdoe", "ERROR");
		}
	}
	
	/**
	 * http/https request
	 * @throws IOException
	 */
	final void doOpen() throws IOException {		
		preOpen(mStartPos, mEndPos);
		int count = 0;
		// A negative length means the server's size is unknown. The whole request is repeated, at
		// most 100 extra times.
		while ((mContentLength <0) && (count < 100)) {
			count++;
			closeConnection();
			preOpen(mStartPos, mEndPos);
		}
		
		mRealUrl = mConnection.getURL().toString();
		// The extension of the URL reached after redirects takes precedence over the Content-Type
		// header. A URL without an extension falls back to the header.
		final String urlType = MimeTypeMap.getFileExtensionFromUrl(mRealUrl);
		if (null != urlType && urlType.length() > 0) {
			mContentType = urlType;
		} else {
			mContentType = mConnection.getContentType();
		}
		mConnectionOpend = true;
	}
	
	private void initParam(long startPos, long endPos) {
		mStartPos = startPos;
		// Callers pass an exclusive end, but the HTTP Range end is inclusive. For example, endPos
		// 204800 is sent as "bytes=...-204799".
		mEndPos = endPos - 1;
		
		mReadPos = startPos;
		mError = false;
		
		LogUtil.logError("initparam", "start = " + mStartPos + ", end = " + mEndPos);
	}
	
	private void preOpen(long start, long end) throws IOException {
		openConnection(start, end);
		
		mContentType = mConnection.getContentType();
		if (mContentType != null) {
			if (mContentType.startsWith("text/vnd.wap.wml")) {
				// ahh!!this is a wml, we can't use it
				mConnection.disconnect();
				openConnection(start, end);
			}
		}
		
		// Each 302 is followed by hand to its Location, requesting the same range again.
		while ((mResponseCode = mConnection.getResponseCode()) == 302) {			
			String redirect = mConnection.getHeaderField("Location");
			
			mUrl = new URL(redirect);
			mConnection.disconnect();
			openConnection(start, end);
		}
		
		mDataSource = mConnection.getInputStream();

		String range = mConnection.getHeaderField("Content-Range");
		if (null == range) {
			mContentLength = mConnection.getContentLength();
		} else {
			// Content-Range reads "bytes first-last/total", and only the total after the slash is
			// kept. For example, "bytes 0-204799/1048576" gives 1048576, so mContentLength is the
			// whole file size, not the block size.
			mContentLength = Integer.parseInt(range.substring(range.indexOf("/") + 1));
		}
		
		// Keeps the inclusive end within the file: the last valid byte is mContentLength - 1.
		if (mEndPos >= mContentLength) {
			mEndPos = mContentLength - 1;
		}
	}
	
	private void openConnection(long startPos, long endPos) throws IOException {
		mConnection = (HttpURLConnection) mUrl.openConnection();
        mConnection.setConnectTimeout(DEFAULT_CONNECT_TIME);
        mConnection.setRequestProperty("Connection", "Keep-Alive");
        // Asks for unencoded bodies so the byte counts match the Range offsets.
        mConnection.setRequestProperty("Accept-Encoding", "identity");
		mConnection.setRequestProperty("RANGE", "bytes=" + startPos + "-"
				+ endPos);
		
		mConnection.connect();
	}
	
	public String getRealUrl() {
		return mRealUrl;
	} 
	
	/**
	 * Retrieve the content type and determines what type of object the url is
	 * pointing at.
	 * 
	 * @return content type object
	 * @throws IOException
	 */
	public String getContentType() {
		return mContentType;
	} 
	
	public int getContentLength() {
		return mContentLength;
	} 

	public int getResponseCode() throws IOException {
		return mResponseCode;
	} 
	
	private void openNextHttpConnection() throws IOException {		
		LogUtil.logError(TAG, "ERROR: openNextHttpConnection");
		
		closeConnection();
		
		mStartPos = mReadPos;
		LogUtil.logError("initparam", "openNextHttpConnection: start = " + mStartPos + ", end = " + mEndPos);
		
		// Once the read position is at or past the file end, no request is made and mDataSource
		// stays null, which stops fillData's loop.
		if ( (mStartPos >= mContentLength) && (mStartPos != 0) ) {
			mStartPos = mContentLength;
		} else {
			if (mEndPos >= mContentLength) {
				mEndPos = mContentLength - 1;
			}
			openConnection(mStartPos, mEndPos);
			mDataSource = mConnection.getInputStream();
		}
	}
	
	/**
	 * Reads until the buffer is full, the source ends, or no source is set. mReadPos advances only
	 * by the bytes actually read.
	 */
	private synchronized int fillData(byte[] buffer) throws IOException {
		int readed = 0;
		int len = buffer.length;
		int count = len;
		int t = 0;
		
		while (readed < len && t != -1 && (mDataSource != null)) {			
			long start = System.currentTimeMillis();
			LogUtil.logError(TAG, "\ufffd\ufffd\ufffd\u06b6\ufffd\u0221\ufffd\ufffd\ufffd, \u02b1\ufffd\u48fa" + start);
			t = mDataSource.read(buffer, readed, count);
			LogUtil.logError(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd/\ufffd\ufffd\u02b1 = " + t + "/" + (System.currentTimeMillis()-start));
			if (t == -1) {
				break;
			}
			
			readed = readed + t;
			count = len - readed;
		}
		
		mReadPos += readed;
		return readed;
	}
	
	/**
	 * A short read is treated as a dropped connection. The bytes already read are copied out, the
	 * stream reopens at mReadPos, and the remainder is read recursively.
	 */
	private int handleReadError (byte[] b, int off, int len, byte[] buffer, int readed) throws IOException {
		int count = readed;
		
		if (mReadPos >= mContentLength) {
			count = -1;
		} else {				
			System.arraycopy(buffer, 0, b, off, readed);
			mStartPos = mReadPos;
			openNextHttpConnection();
			
			int r = read ( b, (off+readed), (len - readed) );
			if ( -1 != r) {
				count += r;
			}
		}
		
		return count;
	}
	
	/**
	 * @param b buffer to fill data
	 * @param off buffer offset
	 * @param len buffer length
	 * @return readed data size
	 * @throws IOException
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int count = 0;
		int remain;
		
		// Bytes left in this block, with the end inclusive. For example, mReadPos 0 and mEndPos
		// 204799 give 204800. A read never goes past the block end.
		remain = (int) (mEndPos - mReadPos + 1);
		if (remain <= 0) {
			count = -1;
		} else if (remain >= len) {
			byte[] buffer = new byte[len];
			count = fillData(buffer);
			if(count < len){
				count = handleReadError(b, off, len, buffer, count);
			}
			else{
				System.arraycopy(buffer, 0, b, off, count);
			}
		} else {
			byte[] buffer = new byte[remain];
			count = fillData(buffer);
			if(count < remain){
				count = handleReadError(b, off, len, buffer, count);
			}
			else{
				System.arraycopy(buffer, 0, b, off, remain);
				count = remain;
			}
		}
		
		return count;
	}
	
	/**
	 * @return readed data
	 * @throws IOException
	 */
	@Override
	public int read() throws IOException {
		int t = -1;
		
		if (mReadPos <= mEndPos) {
			t = mDataSource.read();
			if (t != -1) {
				mReadPos++;
			} else {
				// End of stream before the block end: reconnect from the current position and
				// retry.
				openNextHttpConnection();
				
				// recursive here
				t = read();
			}
		}
		
		return t;
	}
	
	@Override
	public void close() throws IOException {
		closeConnection();
	}
	
	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}
	
	/**
	 * Stops any async open still running, so it cannot replace a connection opened after this
	 * call.
	 */
	private void closeConnection() throws IOException {
		if (mDataSource != null) {
			mDataSource.close();
			mDataSource = null;			
		}
		
		if (mThread != null) {
			try {
				mThread.stop();
			}
			catch (Exception e) {
				e.printStackTrace();
				mThread = null;
			}
		}
		mThread = null;		
	}
}
