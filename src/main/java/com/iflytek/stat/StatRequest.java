/*
 * BaseRequest that posts statistics bytes to the URL given at construction, through a
 * StatUploader. It reports only whether the HTTP status was 200.
 */
package com.iflytek.stat;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;

import java.io.ByteArrayOutputStream;

public final class StatRequest extends BaseRequest {
	
	String statUrl;
	
	public StatRequest (String url) {
		statUrl = url;
	}

	@Override
	protected final String buildUrl(String apiname, boolean compress, boolean secure) {
		// apiname, compress and secure are ignored, and the constructor's URL is sent unchanged.
		return statUrl;
	}

	@Override
	public final long getTimeout() {
		return 0;
	}

	@Override
	protected final BaseResult parse(ByteArrayOutputStream stream) {
		// The response body is not parsed into a result. The outcome is built in parseResponse
		// from the status code alone.
		return null;
	}

	@Override
	protected final void initHttpClient(byte[] postData, Context context) {
		this.httpClient = new StatUploader(postData, context);
	}
	
	@Override
	public final void parseResponse() {
		BaseResult result = new BaseResult();
		// Only exactly 200 counts as success, so 204 or 302 yield "failure". Either way, onResult
		// receives the result with an empty string and 0.
		if ((this.httpClient.getStatusCode() == 200)) {
			result.setStatus("success");
		} else {
			result.setStatus("failure");
		}
		onResult(result, "", 0);
	}
}
