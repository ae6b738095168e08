package com.iflytek.http.protocol;

/**
 * 以 {@link ResponseHandler} 创建 Volley 协议请求，调用方取得请求后 start()
 */
public final class VolleyProtocolRequests {

    /**
     * 同 {@link ResponseHandler.ResponseListener}
     */
    public interface ResponseListener extends ResponseHandler.ResponseListener {
    }

    private VolleyProtocolRequests() {
    }

    public static BaseRequest2 buildRequest(RequestProtocol protocol, ResponseHandler.ResponseListener listener) {
        return ResponseHandler.execute(protocol, listener);
    }
}
