/*
 * Protocol whose requests are XmlRequests on the backup gateway, keyed by name and parsed by the
 * subclass's JSON parser.
 */
package com.iflytek.http.protocol;

/**
 * <p>
 * 加密不带参数的请求协议抽象类
 * </p>
 */
public abstract class ParserProtocol extends RequestProtocol {

    public boolean isSyncRequest;

    @Override
    public BaseRequest createRequest() {
        return new XmlRequest(name, getResultParser(), true);
    }

    /**
     * 获取请求响应的解析器
     */
    protected abstract JsonResultParser getResultParser();

}
