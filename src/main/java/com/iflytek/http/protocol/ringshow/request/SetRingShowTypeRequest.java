/*
 * Sets the type of a ring show under the name "s_setringshow", path "community", type 312, with
 * request mode 1. getContent sends the device id and session key from ClientInfo, then "rsid" and
 * "type". getParams returns null, and WxAuthJsonProtocol parses the reply.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.EncryptedParamsProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.wxauth.WxAuthJsonProtocol;

public final class SetRingShowTypeRequest extends EncryptedParamsProtocol {
    public SetRingShowTypeRequest(String ringShowId, String type) {
        name = "s_setringshow";
        apiPath = "community";
        requestType = 312;
        
        requestMode = 1;
        this.ringShowId = ringShowId;
        this.type = type;
    }
    
    private String ringShowId;
    /**
     * The "1" initializer runs before the constructor body, which then replaces it with the
     * argument. So every instance sends the caller's type, even when that is null.
     */
    private String type = "1";
    
    @Override
    protected final ProtocolParams getParams() {
        return null;
    }
    
    @Override
    public final String getContent() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("u", ClientInfo.getInstance().getDeviceId());
        pp.addStringParam("usid",ClientInfo.getInstance().getSessionKey());
        pp.addStringParam("rsid", ringShowId);
        pp.addStringParam("type", type);
        return BusinessLogicalProtocol.buildContent(pp);
    }

    @Override
    public final XmlResultParser createResultParser() {
        return new WxAuthJsonProtocol();
    }
    
}
