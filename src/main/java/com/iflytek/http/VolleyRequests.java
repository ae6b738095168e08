package com.iflytek.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.iflytek.http.protocol.BaseRequest2;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley 请求队列的静态访问入口
 */
public final class VolleyRequests {

	/**
	 * Must be assigned before addRequest or addJsonRequest, which otherwise throw
	 * IllegalStateException.
	 */
	public static RequestQueue requestQueue;
    
	
	public VolleyRequests() { }
	
	/**
	 * 添加Json类型请求，该方法主要为了设置请求头为json格式
	 * */
	public static Request addJsonRequest(BaseRequest2 request) {
		if (requestQueue == null) {
			throw new IllegalStateException("initial not call");
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-type", "application/json"); 
		// Replaces the headers with a map holding only the JSON content type.
		request.headers = headers;  
		return requestQueue.add(request);
	}
	
	
	/**
	 * Unlike addJsonRequest, this leaves the request's headers untouched.
	 */
	public static Request addRequest(Request request) {
		if (requestQueue == null) {
			throw new IllegalStateException("initial not call");
		}
		return requestQueue.add(request);
	}
	
	/**
	 * cancel all RequestQueue's requests by tag
	 * Cannot cancel a null tag
	 * 
	 * @param tag
	 * @throws IllegalArgumentException if tag is null
	 */
	public static void cancelAllByTag(Object tag) {
		RequestQueue queue = requestQueue;
		if (tag == null) {
			throw new IllegalArgumentException("Cannot cancelAll with a null tag");
		}
		queue.cancelAll(tag);
	}
	
	
	public static void cancelAllByTags(Object... tags) {
		requestQueue.cancelAll(new RequestTagFilter(tags));
	}
	
	
}
