/*
 * A POST request variant that keeps its own copies of listener, params, tag, timing and response
 * text, and uses them when it builds the body, parses and delivers. Its response is gunzipped when
 * secure, DES-decrypted with a fixed key, decoded as UTF-8 and parsed as JSON by the protocol's
 * parser, which must be a JsonResultParser. Unlike BaseRequest2, it logs no statistics and credits
 * no money.
 */
package com.iflytek.http.protocol;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iflytek.http.VolleyRequests;
import com.iflytek.utility.DesCipher;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.GzipUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class TextRequest extends BaseRequest2 {
	private String responseText2;

	public long requestTime2;

	private Response.Listener<BaseResult> listener2;
	private RequestProtocol params2;

	private Object tag2;

	@Override
	public final BaseRequest2 enqueue() {
        VolleyRequests.addJsonRequest(this);
        return this;
	}

	@Override
	public final BaseRequest2 dequeue() {
        VolleyRequests.addRequest(this);
		return this;
	}

	public TextRequest(RequestProtocol params, Response.Listener<BaseResult> listener, Response.ErrorListener errListener) {
		super(params, listener, errListener);

		this.listener2 = listener;
		this.params2 = params;
		if(params2.retry) {
			// 可重试的请求超时后再试两次
			setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 2,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}
		setTag(params2.requestType);
	}

	@Override
	public final void setResultTag(Object tag) {
		tag2 = tag;
	}

	@Override
	public final byte[] getBody() throws AuthFailureError {
		// Sets only requestTime2; no body length is recorded.
		requestTime2 = System.currentTimeMillis();

		if(null != params2){
			return params2.body;
		} else {
			return null;
		}
	}

	@Override
	protected final void deliverResponse(BaseResult response) {
		if(null != listener2) {
			listener2.onResponse(response);
        }
	}

	@Override
	protected final Response<BaseResult> parseNetworkResponse(NetworkResponse response) {
		BaseResult result = null;

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		try {
			// A null body makes write throw, and that ends as a ParseError.
			byteStream.write(response.data);

			if (params2 != null && params2.secure) {
				try {
					// A failed decompression is only printed, and decryption then runs on the raw
					// bytes.
					byteStream = GzipUtils.decompress(byteStream);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			byte[] respBytes = DesCipher.decrypt(byteStream.toByteArray(), "YOUR_KEY".getBytes());
			// If decryption yields null, the String constructor throws and the response becomes a
			// ParseError.
			responseText2 = new String(respBytes, "UTF-8");

			Log.e("somusic", "返回包:" + responseText2);

			result = parseResult(responseText2);
			if(null != result) {
				result.setTag(tag2);
			}

			byteStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		} finally {
			FileUtils2.closeOutputStream(byteStream);
		}

		return Response.success(result,
				HttpHeaderParser.parseCacheHeaders(response));
	}
	
	private BaseResult parseResult(String json) {
		if(params2 == null) {
			return null;
		}
		
		// This cast is outside the try, so a non-JSON parser throws ClassCastException, which
		// parseNetworkResponse turns into a ParseError.
		JsonResultParser parser = (JsonResultParser) params2.createResultParser();
		if (parser != null) {
			try {
				return parser.parseJson(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

    @Override
    public final String getResponseText() {
		return responseText2;
	}

    @Override
    public final void reportStat() {
        VolleyRequests.cancelAllByTag(getTag());
    }

    @Override
    public final void cancel() {
        // super.cancel clears the base listener and the handler callback; listener2, which
        // deliverResponse here uses, is cleared below.
        super.cancel();
        if(listener2 instanceof ResponseHandler) {
            ((ResponseHandler) listener2).callback = null;
        }
        listener2 = null;
    }
}
