/*
 * A FirstPageProtocol whose requestType follows the public requestTag. requestTag starts out equal
 * to the inherited requestType. getContent copies it back before building the content, so a tag
 * set after construction still takes effect.
 */
package com.iflytek.http.protocol.queryhomeresv6;

/**
 * 首页资源请求，同 FirstPageProtocol；调用方用 requestTag 区分首次加载与加载更多
 */
public final class QueryHomeResRequest extends FirstPageProtocol {

    /**
     * 应答与计时所用的编号，即本次请求的 requestType
     */
    public int requestTag;

    public QueryHomeResRequest(String resId, int pageIndex, String resVersion) {
        super(resId, pageIndex, resVersion);
        requestTag = requestType;
    }

    /**
     * 发出前（prepareRequest 取内容时）让 requestType 随调用方设的 requestTag
     */
    @Override
    public String getContent() {
        requestType = requestTag;
        return super.getContent();
    }
}
