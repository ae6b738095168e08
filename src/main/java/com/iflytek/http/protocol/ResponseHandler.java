/*
 * Bridges Volley callbacks to a ResponseListener. It creates the request for a RequestProtocol and
 * acts as both its success and error listener, turning either outcome into one onVolleyResponse
 * call with the request type and a StatItem of elapsed time, protocol name and response text. The
 * callback is cleared after it fires, and request cancel also clears it, so at most one call
 * reaches the caller. execute builds a BaseRequest2 as GET or POST, the constructor with the byte
 * flag builds a TextRequest, and the caller must queue the returned request.
 */
package com.iflytek.http.protocol;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.StringUtils;

public final class ResponseHandler implements Response.ErrorListener,
        Response.Listener {
    /**
     * Null when params is null, in which case execute returns null.
     */
    public BaseRequest2 request;
    private RequestProtocol params;
    /**
     * Package-visible so the request classes' cancel can null it.
     */
    ResponseListener callback;

    @Override
    public final void onResponse(Object response) {
        BaseResult result = (BaseResult) response;

        // Elapsed time is measured from request.requestTime, which the request's getBody sets.
        if (params.isStatEnabled()) {
            StatEventManager.getInstance()
                    .logRequest(params.name,
                            String.valueOf(System.currentTimeMillis() - this.request.requestTime));
        }

        if (null != callback) {
            // The request type is reported as -1 when there are no params.
            callback.onVolleyResponse(result, params != null ? params.requestType : -1, false,
                    new StatItem(null != this.request ? String.valueOf(System.currentTimeMillis() - this.request.requestTime) : null,
                            params != null ? params.name : "",
                            this.request != null ? this.request.getResponseText() : null));
            callback = null;
        }
    }

    private ResponseHandler(RequestProtocol params, ResponseListener callback) {
        this.callback = callback;
        this.params = params;
        if (null != this.params) {
            // prepareRequest is called before the request is built, and the constructor then reads
            // url, headers, retry and requestType from params.
            this.params.prepareRequest();

            // EncryptedParamsProtocol chooses by requestMode (0 gives GET, anything else POST);
            // other protocols use GET when their content is blank and POST otherwise.
            if(params instanceof EncryptedParamsProtocol) {
            	if(((EncryptedParamsProtocol) params).requestMode == 0) {
            		this.request = new BaseRequest2(this.params, this, this, (byte)0);
            	} else {
            		this.request = new BaseRequest2(this.params, this, this);
            	}
            } else {
            	if(StringUtils.isBlank(this.params.getContent())) {
                    this.request = new BaseRequest2(this.params, this, this, (byte)0);
            	} else {
                    this.request = new BaseRequest2(this.params, this, this);
            	}
            }
        }
    }
    
    public ResponseHandler(RequestProtocol params, ResponseListener callback, byte arg) {
        this.callback = callback;
        this.params = params;
        if (null != this.params) {
            this.params.prepareRequest();

            // Always a POST TextRequest, parsed as JSON; the byte only distinguishes this
            // overload.
            this.request = new TextRequest(this.params, this, this);
        }
    }

    public static BaseRequest2 execute(RequestProtocol params, ResponseListener callback) {
        ResponseHandler handler = new ResponseHandler(params, callback);

        return handler.request;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (Logger.logFlag) {
            if (params != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("requestError:");
                sb.append(params.url);
                sb.append("\npostContent:\n");
                sb.append(params.content);
                Logger.log().e(sb.toString());
            }
        }

        if (null != callback) {
        	// Errors report a null result with isVolleyError true and no response text.
        	callback.onVolleyResponse(null, params != null ? params.requestType : -1, true,
                    new StatItem(null != this.request ? String.valueOf(System.currentTimeMillis() - this.request.requestTime) : null,
                            params != null ? params.name : "",
                            null));
            callback = null;
        }
    }

    public interface ResponseListener {
        void onVolleyResponse(BaseResult result, int requestType, boolean isVolleyError, StatItem statItem);
    }
}
