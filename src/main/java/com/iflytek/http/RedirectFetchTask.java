/*
 * Fetches an image URI for the pipeline on a worker thread, following redirects by hand so a
 * cookie from a 302 response can be sent to the next hop. Each loop iteration opens one
 * connection, reads Location and the status code, and either stops or moves on to the resolved
 * target. The final connection's body goes to callback.onResponse with unknown length -1, and any
 * exception goes to onFailure.
 */
package com.iflytek.http;

import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 手动跟随重定向并携带 Cookie 抓取图片
 */
final class RedirectFetchTask implements Runnable
{
	final ThreadPoolNetworkFetcher fetcher;
	final FetchState fetchState;
	final NetworkFetcher.Callback callback;
	
	RedirectFetchTask(ThreadPoolNetworkFetcher fetcher,final FetchState fetchState, final NetworkFetcher.Callback callback)
	{
		this.fetcher = fetcher;
		this.fetchState = fetchState;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		HttpURLConnection urlConn = null;
		String urlStr = fetchState.getUri().toString();
		String lastCookie = null;
		try{
			
			do 
			{
				URL redirectURL = new URL(urlStr);
				urlConn = (HttpURLConnection)redirectURL.openConnection();
				// Automatic redirects are off, so each hop's Location and Set-Cookie headers are
				// visible here.
				urlConn.setInstanceFollowRedirects(false);
				if(StringUtils.isNotBlank(lastCookie))
				{
					urlConn.setRequestProperty("Cookie", lastCookie);
				}
				
				String toUrlStr = urlConn.getHeaderField("Location");
				if(null != toUrlStr){
					toUrlStr = new URL(redirectURL, toUrlStr).toString();
				}
				int statusCode = urlConn.getResponseCode();
				if(statusCode == 302)
				{
					// The cookie is replaced only on 302; for other 3xx statuses, the previous
					// hop's cookie is carried forward.
					lastCookie = urlConn.getHeaderField("Set-Cookie");
				}
				
				if(HttpURLConnection.HTTP_OK != statusCode &&
						HttpURLConnection.HTTP_PARTIAL != statusCode )
				{
					// Every hop whose status is not 200 or 206 is logged, redirect hops included.
					StatEventManager.getInstance().logError("3","1",urlStr,null,null,null,null,null,null,null,null);
				}
				// Stops when there is no Location, or when the status is not a 3xx redirect.
				// That last response is then read.
				if(null == toUrlStr || statusCode < 300 || statusCode > 399)
				{
					break;
				}
				
				// 跟随重定向前断开当前连接
				urlConn.disconnect();
				urlStr = toUrlStr;
			} while(true);
		
			InputStream inputStream = urlConn.getInputStream();
			callback.onResponse(inputStream, -1);
		}
		catch (Exception e)
		{
			callback.onFailure(e);
		}
		finally 
		{
			if(urlConn != null){
				// Runs after onResponse or onFailure has returned and closes the last connection
				// on both paths.
				urlConn.disconnect();
			}
		}
	}
	
}
