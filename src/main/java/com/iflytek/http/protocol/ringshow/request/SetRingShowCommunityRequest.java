/*
 * Sends a ring show's privacy and cs setting under the name "m_ringshow", API path "community",
 * type 310, with request mode 1. getParams returns null. The body comes from getContent instead,
 * through the single-argument buildContent overload. The reply is parsed by WxAuthJsonProtocol.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.EncryptedParamsProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.wxauth.WxAuthJsonProtocol;

public final class SetRingShowCommunityRequest extends EncryptedParamsProtocol {
    public SetRingShowCommunityRequest(String ringShowId, String privacy, String csSetting) {
        name = "m_ringshow";
        apiPath = "community";
        requestType = 310;
        
        requestMode = 1;
        this.ringShowId = ringShowId;
        this.privacy = privacy;
        this.csSetting = csSetting;
    }
    
    String ringShowId;
    String privacy;
    String csSetting;

    @Override
    protected final ProtocolParams getParams() {
        return null;
    }
    
    @Override
    public final String getContent() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("rsid", ringShowId);
        pp.addStringParam("priv", privacy);
        pp.addStringParam("setcs", csSetting);
        // The device id and session key are read from the ClientInfo singleton when getContent
        // runs, not in the constructor. So they reflect the session at the moment the content is
        // built.
        pp.addStringParam("u", ClientInfo.getInstance().getDeviceId());
        pp.addStringParam("usid",ClientInfo.getInstance().getSessionKey());
        return BusinessLogicalProtocol.buildContent(pp);
    }

    @Override
    public final XmlResultParser createResultParser() {
        return new WxAuthJsonProtocol();
    }
    
}
