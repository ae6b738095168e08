/*
 * Sends a StatPayload as a Volley POST request. Its URL carries a product id, a cnid taken from
 * the payload's serverid, a gzip flag, a timestamp and an MD5 token. The body is taken from the
 * payload when Volley calls getBody. Any response reaching parseNetworkResponse is delivered as a
 * Volley success carrying a StatResult, whose status is "success" only for HTTP 200. cancel drops
 * the listener, so nothing is delivered afterwards.
 */
package com.iflytek.analysestatmanager.request;

import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iflytek.analysestatmanager.helper.Md5Helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 统计请求类
 * 
 * 
 */
public final class StatRequest extends Request<StatResult> {
	private StatPayload payload;
	private Response.Listener<StatResult> listener;

	/**
	 * 构造函数
	 * 
	 * @param payload
	 * @param listener
	 * @param errorListener
	 */
	public StatRequest(StatPayload payload, Response.Listener<StatResult> listener,
			Response.ErrorListener errorListener) {
		// 1：POST
		super(1, getUrl(payload), errorListener);

		this.listener = listener;
		this.payload = payload;
	}

	/**
	 * 生成带签名参数的请求地址
	 * 
	 * @param payload
	 * @return
	 */
	private static String getUrl(StatPayload payload) {
		// The timestamp has 17 digits, down to milliseconds, and feeds both the ts parameter and
		// the token, so ts and tk are always computed from the same value.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS",
				Locale.getDefault()).format(new Date(System.currentTimeMillis()));
		Uri uri = Uri.parse("http://logapi.statservice.example");
		// Null when the payload has no serverInfo.
		String sereverID = null != payload.serverInfo ? payload.serverInfo.getString("serverid") : null;
		Uri.Builder uriBuilder = uri.buildUpon()
				.appendQueryParameter("proid", "YOUR_PRODUCT_ID")
				.appendQueryParameter("cnid", sereverID)
				.appendQueryParameter("gzip", "1")
				.appendQueryParameter("ts", timeStamp)
				.appendQueryParameter(
						"tk",
						Md5Helper.md5Hex("YOUR_PRODUCT_ID" + timeStamp
								+ "YOUR_APP_KEY"));
		String result = uriBuilder.toString();
		Log.e("", "statrequest url = " + result);
		return result;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (null != payload) {
			return payload.getBody();
		}
		return null;
	}

	@Override
	protected Response<StatResult> parseNetworkResponse(NetworkResponse response) {
		StatResult statResult = new StatResult();
		Log.e("", "statrequest statuscode = " + response.statusCode);
		// Any status other than 200, including other 2xx codes, is reported as "failure" but is
		// still delivered through the success listener.
		if (null != response && response.statusCode == 200) {
			statResult.setStatus("success");
		} else {
			statResult.setStatus("failure");
		}
		return Response.success(statResult, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected final void deliverResponse(StatResult result) {
		if (null != listener) {
			listener.onResponse(result);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		// With the listener cleared, deliverResponse passes nothing on for a response parsed after
		// cancellation.
		listener = null;
	}

}
