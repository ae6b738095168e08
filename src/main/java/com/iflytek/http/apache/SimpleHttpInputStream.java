/*
 * Wraps an HTTP response body as an InputStream, using Apache HttpClient. The caller builds it
 * with a URL and an optional POST body, may set a range strategy, then calls open or openRange.
 * That call closes any earlier connection, creates a fresh client, builds a GET or POST request
 * and executes it; the request carries a Range header only when a strategy is set and the range is
 * valid. On status 200 or 206 the content length, content type and body stream are kept, and the
 * read methods pass through to that stream. Any other status releases everything and throws. close
 * tears down the stream, the entity and the client's connection manager; reads with no open stream
 * return -1.
 */
package com.iflytek.http.apache;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class SimpleHttpInputStream extends InputStream
{
	
	////////////////////////////////////// 常量
    // constants
    public static final String TAG = "SimpleHttpInputStream";
    
    public static final int DEFAULT_CONNECT_TIME = 30 * 1000;
    public static final int DEFAULT_READ_TIMEOUT = 30 * 1000;
    public static final String DEFAULT_USERAGENT = "Mozilla/5.0";
    
    /**
     * Compile-time switch read by getHttpClient; while it is true, the client is always the
     * Android one built from the user agent, and the DefaultHttpClient path is not taken.
     */
    public static final boolean USE_ANDROID_HTTPCLIENT = true;
	
	
	////////////////////////////////////// 成员变量
	// members
	private String mUrl;
	
	private HttpInputStream.ProxyStrategy mProxyStrategy;
	private HttpInputStream.RangeStrategy mRangeStrategy;
	
	private HttpClient mHttpClient;
	private HttpInputStream.HttpClientErrorListener mHttpClientErrorListener;
	
	/**
	 * The requested byte range; open sets both ends to -1, which useRange rejects, so no Range
	 * header is sent.
	 */
	private int mRangeStart;
	private int mRangeEnd;
	private HttpEntity mHttpEntity;
	/**
	 * Total resource size from the last response: the entity length on 200, or the number after
	 * '/' in Content-Range on 206. It also caps the range end of the next request.
	 */
	private int mContentLength;
	private String mContentType;
	
	/**
	 * Body stream of the current response; null before open and after close, and then both read
	 * methods return -1.
	 */
	private InputStream mInputStream;
	
	/**
	 * A non-null body selects POST, null selects GET.
	 */
	private byte[] mPostContent;
	
	////////////////////////////////////// 接口函数
	// APIs getter&setter
	
	/**
	 * 获取当前Http流的内容类型
	 * @return
	 */
	public String getContentType() {
		return mContentType;
	}
	
	/**
	 * 获取当前Http流的内容长度
	 * @return
	 */
	public int getContentLength() {
		return mContentLength;
	}
	
	/**
	 * 请求开始前设置代理策略
	 * @param strategy
	 */
	public void setHttpProxyStrategy(HttpInputStream.ProxyStrategy strategy) {
		mProxyStrategy = strategy;
	}
	
	/**
	 * 请求开始前设置Range策略
	 * @param strategy
	 */
	public void setHttpRangeStrategy(HttpInputStream.RangeStrategy strategy) {
		mRangeStrategy = strategy;
	}
	
	/**
	 * 设置错误监听器
	 * @param listener
	 */
	public void setOnHttpClientErrorListener(HttpInputStream.HttpClientErrorListener listener) {
		mHttpClientErrorListener = listener;
	}
	////////////////////////////////////// 接口函数
	// APIs functions
    
	@SuppressWarnings("deprecation")
	private void setDefaultParams(HttpParams params, String userAgent) 
	{
		// Both timeouts are 20 seconds, written in milliseconds, independent of the DEFAULT_
		// constants above.
		params.setIntParameter("http.connection.timeout", 20000);
		params.setIntParameter("http.socket.timeout", 20000);
		params.setParameter("User-Agent", userAgent);
		params.setParameter("http.protocol.handle-redirects", true);
	}
	
	// use Android HttpClient
	private HttpClient getAndroidHttpClient(String userAgent)
	{
		return AndroidHttpClient.newInstance(userAgent);
	}
	
	// use normal HttpClient
	private HttpClient getDefaultHttpClient(String userAgent) 
	{
		// for the initializing params 
		HttpParams params = (new DefaultHttpClient()).getParams();
		// The params come from a throwaway DefaultHttpClient, so its defaults are the base and
		// only timeouts, user agent and redirect handling are overridden.
		setDefaultParams(params, userAgent);
		// registers schemes for both http and https
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// A thread-safe connection manager lets the client serve several threads; close later
		// shuts it down through getConnectionManager.
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);
		httpClient.setParams(params);
		return httpClient;
	}
	
	private HttpClient getHttpClient(String userAgent)
	{
		if (USE_ANDROID_HTTPCLIENT) {
			return getAndroidHttpClient(userAgent);
		}
		return getDefaultHttpClient(userAgent);
	}
	
	
    
	/**
	 * 请求初始化
	 * @param url
	 */
	public SimpleHttpInputStream(String url, byte[] content)
	{
		mUrl = url;
		mPostContent = content;
		
	}
    /**
     * 打开输入流
     * @throws IOException 
     */
    public void open() throws IOException 
    {
    	openRange(-1, -1, DEFAULT_USERAGENT);
    }
    
    /**
     * 打开输入流，可选择范围
     * @param start
     * @param end
     * @param userAgent
     * @throws IOException 
     */
    public void openRange(int start, int end, String userAgent) throws IOException 
    {
        mRangeStart = start;
        mRangeEnd = end;
        // close runs before the new client is made, so any earlier stream, entity and connection
        // manager are released first. The range fields can be set before it because close leaves
        // them alone.
        close();
        mHttpClient = getHttpClient(userAgent);
        doOpen();
    } 

    // 构造请求：有POST内容时用POST，否则用GET
    private HttpUriRequest getHttpUriRequest() {
        HttpRequestBase request = null;
        int start = mRangeStart;
        int end = mRangeEnd;
        // The end is clamped to the length learned from an earlier response; e.g. a range of
        // 0-5000 against a known length of 4000 requests bytes=0-4000. A length of 0 means unknown
        // and leaves the end unchanged.
        if (end > mContentLength && mContentLength > 0) {
            end = mContentLength;
        }
        // add content if request is POST.

        if (mPostContent != null) {
        	HttpPost httpPost = new HttpPost(mUrl);
        	request = httpPost;
            ByteArrayEntity postContent = new ByteArrayEntity(mPostContent);
            httpPost.setEntity(postContent);
        } else {
        	HttpGet httpGet = new HttpGet(mUrl);
        	request = httpGet;
        }
        
        // The header is sent only when some strategy object is set and useRange holds; the
        // strategy is not otherwise consulted here.
        if (mRangeStrategy != null && useRange()) {
            String ssstr = String.format("bytes=%1$d-%2$d", start, end);
            request.setHeader("Range", ssstr);
        }
        
        return request;
    }
    
    private boolean useRange() {
        // A range counts only with a non-negative start and an end strictly after it, so -1,-1 and
        // a one-byte range such as 5-5 both send no header.
        return (mRangeStart >= 0  && mRangeEnd > mRangeStart);
    }
    
    private void doOpen() throws IOException {
        HttpResponse response = null;
        HttpUriRequest request = getHttpUriRequest();
        response = mHttpClient.execute(request);
        
        int statusCode = response.getStatusLine().getStatusCode();
        
        // 处理请求结果，如果不支持断点续传，返回的statusCode依然是200，不是206
        if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
            mHttpEntity = response.getEntity();
            // get content-length
            if (statusCode == HttpStatus.SC_OK) {
                // On 200 the server sent the whole body, so the entity length is the full size;
                // the int cast keeps an unknown length of -1 as -1.
                mContentLength = (int)mHttpEntity.getContentLength();
            } else {
                Header rangeHeader = response.getFirstHeader("Content-Range");
                if (rangeHeader != null) {
                    String rangeString = rangeHeader.getValue();
                    // For "bytes 100-199/5000" the text after '/' yields 5000; a total that is not
                    // a number makes parseInt throw NumberFormatException.
                    rangeString = rangeString.substring(rangeString.indexOf("/") + 1);
                    mContentLength = Integer.parseInt(rangeString);
                } else {
                	mContentLength = (int)mHttpEntity.getContentLength();
                }
            }
            
            Header contentTypeHeader = mHttpEntity.getContentType();
            mContentType = contentTypeHeader != null ? contentTypeHeader.getValue() : null;
		    mInputStream = mHttpEntity.getContent();
        } else {
            // The entity is kept only so that close can consume it before the IOException carrying
            // the status is thrown.
            mHttpEntity = response.getEntity();
            close();
            throw new IOException("HTTP status " + statusCode);
        }
    }
    
	@Override
	public int read(byte buffer[], int start, int len) throws IOException
	{
	    // Reads before open or after close report end of stream.
	    if(mInputStream!=null)
        return mInputStream.read(buffer, start, len);
	    else
	    	return -1;
	}

	@Override
	public int read(byte[] buffer)throws IOException
	{
		return read(buffer, 0, buffer.length);
	}
	
	@Override
	public int read() throws IOException
	{
		if(mInputStream!=null)
		return mInputStream.read();
		else
		return -1;	
	}

	@Override
	public void close() throws IOException
	{
		super.close();
		if (mInputStream != null) {
			mInputStream.close();
			mInputStream = null;
		}
		
		if (mHttpEntity != null) {
			// consumeContent drains the entity so its connection can be released before the
			// manager shuts down.
			mHttpEntity.consumeContent();
			mHttpEntity = null;
		}
		if (mHttpClient != null) {
			// Shutting the manager down closes the client's connections; the client reference is
			// then dropped, so the next openRange builds a new one.
			mHttpClient.getConnectionManager().shutdown();
		}
		mHttpClient = null;
	}
	
}
