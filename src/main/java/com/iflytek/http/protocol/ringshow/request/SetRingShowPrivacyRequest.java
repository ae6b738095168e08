/*
 * Sends the same fields as SetRingShowCommunityRequest: rsid, priv, setcs, the device id and the
 * session key. It uses the same name, "m_ringshow", the same path, "community", and the same
 * request mode, 1. It differs only in request type 311. getParams returns null, so the body comes
 * only from getContent. The reply is parsed by WxAuthJsonProtocol.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.EncryptedParamsProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.wxauth.WxAuthJsonProtocol;

public final class SetRingShowPrivacyRequest extends EncryptedParamsProtocol {
    public SetRingShowPrivacyRequest(String ringShowId, String privacy, String csSetting) {
        name = "m_ringshow";
        apiPath = "community";
        requestType = 311;
        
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
        // The "u" and "usid" values come from the ClientInfo singleton each time getContent runs,
        // so a session change between construction and sending is picked up.
        pp.addStringParam("u", ClientInfo.getInstance().getDeviceId());
        pp.addStringParam("usid",ClientInfo.getInstance().getSessionKey());
        return BusinessLogicalProtocol.buildContent(pp);
    }

    @Override
    public final XmlResultParser createResultParser() {
        return new WxAuthJsonProtocol();
    }
}
