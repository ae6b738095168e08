/*
 * Reads a remote resource as a chain of fixed-size byte ranges, using two HttpInputStream objects:
 * one is read from now, while the other opens the following range on a background thread.
 * open(startPos) opens the first range synchronously and copies its length, type, final URL and
 * response code. If the content goes past that range, open also starts the async open of the next
 * range. When read gets a short result from the current range, slide swaps the two streams and
 * starts the next range on the freed one. waitConnctionOpen then polls until the swapped-in stream
 * is open, and close sets mQuit so that a waiting read stops polling.
 */
package com.iflytek.http;

import com.iflytek.utility.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * manage ONE/SYNC http InputStream 
 *
 */
public class HttpInputStreamMgr extends InputStream {
	private final static String TAG = "HttpInputStreamMgr";
	
	/**
	 * Each range spans this many bytes. For example, open(0) asks for bytes 0-204799, because
	 * HttpInputStream treats its end argument as exclusive, and the buffered range then covers
	 * 204800-409599.
	 */
	private final static int DEFAULT_BLOCK_SIZE = (200 * 1024);
	private HttpInputStream mDisplayStream = null;
	private HttpInputStream mBufferStream = null;
	private List<StreamSaver> mHttpStreamSavers = null;
	
	private URL mUrl = null;
	private int mContentLength = 0;
	private int mResponseCode = 0;
	private String mContentType = null;
	private String mRealUrl;
	
	/**
	 * Counts the bytes this manager has returned since the last open; open resets it to 0 whatever
	 * startPos is.
	 */
	private int mReadPos = 0;  
	
	/**
	 * Volatile so that a close() on another thread is seen by the polling loop in
	 * waitConnctionOpen.
	 */
	private volatile boolean mQuit = false;
	
	public HttpInputStreamMgr(URL url) {
		mDisplayStream = new HttpInputStream();
		mBufferStream = null;
		mHttpStreamSavers = new ArrayList<StreamSaver>();
		
		this.mUrl = url;
	}
	
	public void addSaver(StreamSaver saver) {
		// The contains check keeps a saver, compared by equals, from being registered twice.
		if (!mHttpStreamSavers.contains(saver)) {
			mHttpStreamSavers.add(saver);
		}
	}
	
	public void removeSaver(StreamSaver saver) {
		mHttpStreamSavers.remove(saver);
	}
	
	public void open() throws IOException {
		open(0);
	}
	
	public void open(int startPos) throws IOException {
		mQuit = false;
		mReadPos = 0;
		int endPos = startPos + DEFAULT_BLOCK_SIZE;
		
		// Any background stream from an earlier open is closed before the new ranges are set up.
		if (mBufferStream != null) {
			mBufferStream.close();
			mBufferStream = null;
		}
		
		mDisplayStream.open(mUrl, startPos, endPos);
		
		mContentLength = mDisplayStream.getContentLength();
		mRealUrl = mDisplayStream.getRealUrl();
		mResponseCode =  mDisplayStream.getResponseCode();
		mContentType = mDisplayStream.getContentType();
		
		// pre-load the next block in the background
		if (mContentLength > endPos) {
			mBufferStream = new HttpInputStream();
			// Clamped to the content length: with 300000 bytes in total, the buffered range
			// becomes 204800-299999.
			int bufferEnd = endPos + DEFAULT_BLOCK_SIZE;
			if (bufferEnd > mContentLength) {
				bufferEnd = mContentLength;
			}
			
			// Uses the URL reached after redirects, so the background request goes to that final
			// address.
			URL url = new URL(mRealUrl);
			mBufferStream.openAsync(url, endPos, bufferEnd);
		}
	}
	
	public String getRealUrl() {
		return mRealUrl;
	} 
	
	public String getContentType() {
		return mContentType;
	}
	
	public int getContentLength() {
		return mContentLength;
	}
	
	public int getResponseCode() throws IOException {
		return mResponseCode;
	} 
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		LogUtil.logError(TAG, "read data: time = " + System.currentTimeMillis());
		LogUtil.logError(TAG, "read(): offset = " + off + ", length = " + len);
		
		int readed = 0;
		if (mReadPos >= mContentLength) {
			readed = -1;
			notifySaveComplete();
		} else {
			//Check to see if the current conenction connected to server.
	    	if(waitConnctionOpen() < 0){
	    		// Reached when the display stream reported an error before it finished opening;
	    		// savers are told -2 and the read fails.
	    		LogUtil.logError(TAG, "waitConnctionOpen Error");	    		
	    		notifyError(-2);
	    		
	    		throw new IOException("waitConnctionOpen Error");
	    	}		
			
			// Only a positive result is counted; -1 means the current range is used up.
			int r = mDisplayStream.read(b, off, len);
			if (r > 0) {
				mReadPos += r;
				readed += r;
			}
			
			// A short read means the current range ended, so the code moves to the buffered range
			// and tries to fill the rest of b from it.
			if (readed < len) {
				int result = slide();
				
				switch (result) {
				case 0: 
					{
						// The swapped-in stream may still be opening. If it fails, bytes already
						// read are still returned, and the call throws only when nothing was read.
						if (waitConnctionOpen() < 0) {
							if (readed > 0) {
								saveData(b, readed);
							} else {
								notifyError(-2);
								throw new IOException("waitConnctionOpen Error");
							}
							
							return readed;
						}
						
						// Fills from off+readed. Only one slide happens per call, so the caller
						// may still get fewer than len bytes.
						r = mDisplayStream.read(b, (off + readed), (len - readed));
						if (r >= 0) {
							readed += r;
							
							mReadPos += r;
							if (mReadPos >= mContentLength) {
								saveData(b, readed);
								break;
							}
						}
						saveData(b, readed);
					}
					break;
				// No next range is left: partial data is returned, or -1 when none was read.
				case -1:
					{
						if (readed > 0) {
							saveData(b, readed);
						} else {
							notifySaveComplete();
							readed = -1;
						}
					}
					break;
				// Result 2 means reopening the spare stream failed.
				default: 
					{						
						if (readed > 0) {
							saveData(b, readed);
						} else {
							notifyError(-2);
							throw new IOException("slide error");
						}
					}
					break;
				}
			} else {
				saveData(b, readed);
			}
		}
		return readed;
	}
	
	@Override
	public int read() throws IOException {
		return 0;
	}
	
	/**
	 * Reconstruct HttpInputStream, switch the buffered stream to display stream.
	 * again use buffering stream.
	 * @return result code -1 - no more data
	 *                      0 - ok
	 *                      2 - error occur
	 */
	private int slide() {
		// Stays -1 when there is no buffer stream, which callers treat as the end of the data.
		int result = -1;
		
		if (mBufferStream != null) {
			LogUtil.logError("initparam", "slide: ReadPos = " + mReadPos);
			// getEndPos gives the first byte after the buffered range. For example, a buffered
			// range of 204800-409599 yields 409600, so the next range starts there and ends at
			// 614400 or the content length.
			long start = mBufferStream.getEndPos();
			
			//There is no more data.
			if (start >= mContentLength) {
				return result;
			}
			
			long end = start + DEFAULT_BLOCK_SIZE;
			if (end >= mContentLength) {
				end = mContentLength;
			}
			
			// The two instances swap roles, so the old display object is reused for the range
			// after that.
			HttpInputStream t = mDisplayStream;
			mDisplayStream = mBufferStream;
			mBufferStream = t;
			
			try {
				mBufferStream.close();
				URL url = new URL(mRealUrl);
				
				// openAsync returns at once, which is why read calls waitConnctionOpen after a
				// slide.
				mBufferStream.openAsync(url, start, end);
				result = 0;
			} catch(IOException ie) { 
				ie.printStackTrace();
				
				result = 2;
			}
		}
		
		return result;
	}

	/**
	 * Polls every 500 ms. Returns -1 only if the stream reports an error before it opens; returns
	 * 0 once it is open or after close has set mQuit.
	 */
	private int waitConnctionOpen() {
		while (!mDisplayStream.isOpend() && (!mQuit)) {
			if (mDisplayStream.errorOccur()) {
				return -1;
			}
			sleep(500);
		}
		
		return 0;
	}
	
	private void sleep(long millis) {
		try{
			LogUtil.logError(TAG, "wating for open connection...");
			Thread.sleep(millis);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}
	
	@Override
	public void close() throws IOException {
		// Set first so that a read waiting in waitConnctionOpen leaves its loop.
		mQuit = true;
		mDisplayStream.close();
		if (mBufferStream != null) {
			mBufferStream.close();
		}
		super.close();
	}
	
	private void saveData(byte[] data, int len) {
		for (StreamSaver s : mHttpStreamSavers) {
		}
	}
	
	private void notifyError(int error) {
		for (StreamSaver s : mHttpStreamSavers) {
		}
	}
	
	private void notifySaveComplete() {
		for (StreamSaver s : mHttpStreamSavers) {
		}
	}
	
	public interface StreamSaver {
	}
}
