/*
 * Wraps a RequestProtocol as a Volley request whose result is a BaseResult. The main constructor
 * builds a POST with an optional retry policy, and when the protocol gives no headers it adds a
 * random request id under header "f"; the constructor with the byte flag builds a GET instead.
 * getBody stamps requestTime and records the body length, and parseNetworkResponse later uses both
 * in its error statistics. parseNetworkResponse copies the bytes, gunzips them for secure
 * protocols, keeps the text for getResponseText, hands the stream to the protocol's XML parser,
 * tags the result and may credit money to the application. cancel detaches the listener so no
 * callback fires afterwards.
 */
package com.iflytek.http.protocol;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.http.VolleyRequests;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

public class BaseRequest2 extends Request<BaseResult> {
	/**
	 * Response body as text, filled by parseNetworkResponse; null until a response has been
	 * parsed.
	 */
	private String responseText;

	/**
	 * Set when the network layer asks for the body; elapsed times in the statistics and in
	 * ResponseHandler are measured from it, so it stays 0 if getBody is never called.
	 */
	public long requestTime;
	/**
	 * Body length as a string, null when there is no body; it is only passed to the error
	 * statistics.
	 */
	private String requestBodyLength;

	private Response.Listener<BaseResult> listener;
	private RequestProtocol params;

    /**
     * 32 hex characters from a UUID with its dashes removed, set only by the POST constructor when
     * the protocol supplies no headers; otherwise it is reported as null.
     */
    private String requestId;

	/**
	 * 请求头，为空时用 Volley 默认值
	 */
	public Map<String, String> headers;
	/**
	 * Attached to each parsed result; it is separate from Volley's own tag, which holds the
	 * request type.
	 */
	private Object tag;

	public BaseRequest2(RequestProtocol params, Response.Listener<BaseResult> listener, Response.ErrorListener errListener) {
		super(Method.POST, params.url, errListener);

		this.listener = listener;
		this.params = params;

		if(params.retry) {
			// 可重试的请求超时后再试两次
			setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 2,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}
		// The Volley tag is the request type, so cancelAllByTag reaches every request of the same
		// type.
		setTag(params.requestType);
		Map<String, String> map = params.getHeaders();
		if (map != null) {
			headers = map;
		} else {
		    // Protocol headers are used exactly as given; only when they are absent is a fresh id
		    // made and sent as the sole header.
		    requestId = UUID.randomUUID().toString();
		    requestId = requestId.replace("-", "");
			map = new HashMap<String, String>();
			map.put("f", requestId);
			headers = map;
		}
	}

	/**
	 * GET variant; the byte argument only selects this overload. It sets no retry policy and no
	 * request id, and leaves headers null when the protocol has none, so Volley's defaults apply.
	 */
	public BaseRequest2(RequestProtocol params, Response.Listener<BaseResult> listener, Response.ErrorListener errListener, byte nouse) {
		super(Method.GET, params.url, errListener);
		
		this.listener = listener;
		this.params = params;

		setTag(params.requestType);
		Map<String, String> map = params.getHeaders();
		if (map != null) {
			headers = map;
		}
	}

	public void setResultTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// The timestamp is taken when the body is read for sending, not when the request is
		// queued.
		requestTime = System.currentTimeMillis();

		byte[] result = null;
		if(null != params) {
			result = params.body;
			if (null != params.body) {
				requestBodyLength = String.valueOf(params.body.length);
			}
		}
		return result;
	}

	@Override
	protected void deliverResponse(BaseResult response) {
		// cancel nulls listener, so a cancelled request delivers nothing.
		if(null != listener) {
			listener.onResponse(response);
        }
	}

	@Override
	protected Response<BaseResult> parseNetworkResponse(
			NetworkResponse response) {
		BaseResult result = null;

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        // A missing or empty body is logged as error code 1, but parsing still goes on with an
        // empty stream.
        if (response == null || response.data == null || response.data.length == 0) {
            // 请求无响应
            StatEventManager.getInstance().logError("2", "1", params.url,
                    response != null ? String.valueOf(response.statusCode) : null, null,
                    String.valueOf(System.currentTimeMillis() - requestTime),
                    params.content, null, requestId, requestBodyLength,
                    response == null ? "response null" : String.valueOf(response.networkTimeMs));
        }

		try {
            if(null != response && null != response.data){
                byteStream.write(response.data);
            }

			// Secure protocols carry gzip bodies; if decompression throws, byteStream keeps the
			// raw bytes and those are parsed.
			if (params != null && params.secure) {
				try {
					byteStream = GzipUtils.decompress(byteStream);
				} catch (IOException e) {
					// 解压失败
			    	StatEventManager.getInstance().logError("2", "7", params.url,
			    			String.valueOf(response.statusCode), null,
							String.valueOf(System.currentTimeMillis() - requestTime),
							params.content, null, requestId, requestBodyLength,
							String.valueOf(response.networkTimeMs));
				}
			}

			// toString decodes with the platform default charset.
			responseText = byteStream.toString();

			if(Logger.logFlag) {
				StringBuilder sb = new StringBuilder();
				sb.append(params.url);
				sb.append("\npostContent:\n");
				sb.append(params.content);
				sb.append("\nresult:\n");
				sb.append(responseText);
				Logger.log().e(sb.toString());
			}

			LogUtil.logError("somusic", "返回包:" + responseText);

			result = parseResult(byteStream);
			if(null != result) {
				result.setTag(this.tag);
			}
			// A null result (no parser, or parsing failed) or a result reporting failure is logged
			// as error code 3.
			if (result == null || result.requestFailed()) {
		    	StatEventManager.getInstance().logError("2", "3", params.url,
		    			response != null ? String.valueOf(response.statusCode) : null,
		    			response.data != null ? String.valueOf(response.data.length) : null,
						String.valueOf(System.currentTimeMillis() - requestTime),
						params.content, null, requestId, requestBodyLength,
						String.valueOf(response.networkTimeMs));
			}

            // Request type 229 is never credited; for any other type, a successful result with a
            // positive mAddMoney is passed to addMoney.
            if (params == null || params.requestType != 229) {
                if (result != null && result.requestSuccess() && result.mAddMoney > 0) {
                    MyApplication.getInstance().addMoney(result.mAddMoney);
                }
            }

			byteStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		} finally {
			FileUtils2.closeOutputStream(byteStream);
		}

		// A null result is still delivered as a success when nothing threw.
		return Response.success(result,
				HttpHeaderParser.parseCacheHeaders(response));
	}
	
	/**
	 * Returns null when params is null, the protocol creates no parser, or parsing throws; those
	 * exceptions are only printed.
	 */
	private BaseResult parseResult(ByteArrayOutputStream in) {
		BaseResult result = null;
		
		if(null != params){
			XmlResultParser parser = params.createResultParser();
			if (parser != null) {
				try {
					result = parser.parse(in);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

    public String getResponseText() {
		return responseText;
	}

	/**
	 * 加入请求队列，保留协议给出的请求头
	 */
	public BaseRequest2 start() {
        VolleyRequests.addRequest(this);
		return this;
	}

	/**
	 * Same as start, using addRequest; enqueue differs by using addJsonRequest.
	 */
	public BaseRequest2 dequeue() {
        VolleyRequests.addRequest(this);
		return this;
	}

	public BaseRequest2 enqueue() {
        VolleyRequests.addJsonRequest(this);
        return this;
	}

    public void reportStat() {
        // Cancels every queued request whose tag equals this one's, which is the request type set
        // in the constructor.
        VolleyRequests.cancelAllByTag(getTag());
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the handler's callback as well as the listener stops both its success and error
        // paths from reaching the caller after cancel.
        if(listener instanceof ResponseHandler) {
            ((ResponseHandler)listener).callback = null;
        }
        listener = null;
    }
}
