/*
 * Builds the "setOrcancelenjoywork" request (type 133), which likes or unlikes a work. It sends
 * the user id, ring id, type and set flag plus the application's statSource as the scene, and
 * decodes the reply with ShareResultParser.
 */
package com.iflytek.http.protocol.setorcancellike;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;
import com.iflytek.ui.MyApplication;

/**
 * 设置或取消喜欢
 */
public final class SetOrCancelLikeProtocol extends Protocol {
    public SetOrCancelLikeProtocol(String userId, String id, String type, boolean isSetOrCancel) {
        super();
        this.name = "setOrcancelenjoywork";
        this.requestType = 133;
        this.userId = userId;
        this.id = id;
        this.type = type;
        // The flag is fixed at construction: true becomes "1" to set and false becomes "0" to
        // cancel.
        this.setType = isSetOrCancel ? "1" : "0";
    }

    /**
     * 用户id
     */
    private String userId;

    /**
     * 铃音id
     */
    private String id;

    /**
     * 铃音类型
     */
    private String type;

    /**
     * 1.设置 0.取消
     */
    private String setType;

    @Override
    public BaseRequest createRequest() {
        return new XmlRequest(name, new ShareResultParser());
    }

    @Override
    public String getContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId); // 用户id
        params.addStringParam("id", id); // 铃音id
        params.addStringParam("type", type); // 铃音类型
        params.addStringParam("settype", setType); // 1.设置 0.取消
        // scene is read from the MyApplication instance each time content is built, so the value
        // sent is whatever statSource holds at that moment rather than at construction.
        params.addStringParam("scene", MyApplication.getInstance().statSource);
        return BusinessLogicalProtocol.buildContent(params);
    }

}
