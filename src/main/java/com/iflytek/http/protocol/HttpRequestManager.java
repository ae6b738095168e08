package com.iflytek.http.protocol;

/**
 * 以 {@link ResponseHandler} 创建 Volley 协议请求，调用方取得请求后 start()
 */
public final class HttpRequestManager {

    private HttpRequestManager() {
    }

    public static BaseRequest2 create(RequestProtocol protocol, ResponseHandler.ResponseListener listener) {
        return ResponseHandler.execute(protocol, listener);
    }
}
