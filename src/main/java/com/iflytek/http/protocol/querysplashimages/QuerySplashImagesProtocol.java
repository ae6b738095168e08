/*
 * Describes the splash image query: a fixed protocol name and request type 143, a body built from
 * an empty parameter set, and an XmlRequest paired with QuerySplashImagesParser.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;

/**
 * 查询闪屏图片协议。
 * 
 */
public final class QuerySplashImagesProtocol extends Protocol {

    /**
     * 默认构造函数
     */
    public QuerySplashImagesProtocol() {
        name = "querysplashimages";
        requestType = 143;
    }

    @Override
    public final BaseRequest createRequest() {
        return new XmlRequest(name, new QuerySplashImagesParser());
    }

    @Override
    public final String getContent() {
        return BusinessLogicalProtocol.buildContent(new ProtocolParams());
    }
}
