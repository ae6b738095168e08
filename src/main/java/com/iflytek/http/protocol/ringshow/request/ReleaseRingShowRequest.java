/*
 * Sends the fields of a RingShowReleaseItem under the name "s_rs", type 280, with retry set to
 * true, and parses the reply with RingShowSaveParser. The item is fixed in the constructor. The
 * public token field is set separately by callers. getContent reads the item and the token each
 * time it is called, so the token must be set before the content is built. Every item field goes
 * out under its own short key.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.callshow.utils.StringUtil;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowSaveParser;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;

public final class ReleaseRingShowRequest extends ParserProtocol {
    public ReleaseRingShowRequest(RingShowReleaseItem item) {
        name = "s_rs";
        releaseItem = item;
        requestType = 280;
        retry = true;
    }

    /**
     * This field is read only in getContent. If no caller sets it, the "token" parameter gets
     * null.
     */
    public String token;

    RingShowReleaseItem releaseItem;

    @Override
    protected final JsonResultParser getResultParser() {
        return new RingShowSaveParser();
    }

    @Override
    public final XmlResultParser createResultParser() {
        return new RingShowSaveParser();
    }

    @Override
    public final String getContent() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("wkurl", releaseItem.serverWkUrl);
        pp.addStringParam("rsname", releaseItem.rsname);
        // An empty or null wksrc is sent as "0": for example, "" becomes "0" and "5" stays "5".
        // The other item fields are sent as they are.
        pp.addStringParam("wksrc", StringUtil.isNotEmpty(releaseItem.wksrc) ? releaseItem.wksrc : "0");
        pp.addStringParam("wksrctype",releaseItem.wksrctype);
        pp.addStringParam("wkname", releaseItem.wkname);
        pp.addStringParam("wkno", releaseItem.wkno);
        pp.addStringParam("duration", releaseItem.duration);
        pp.addStringParam("actno", releaseItem.actno);
        pp.addStringParam("bimgs", releaseItem.bimgs);
        pp.addStringParam("cnt", releaseItem.cnt);
        pp.addStringParam("loc", releaseItem.loc);
        pp.addStringParam("pmodel", releaseItem.pmodel);
        pp.addStringParam("token", this.token);
        pp.addStringParam("priv", releaseItem.priv);
        pp.addStringParam("setcs", releaseItem.setcs);
        return BusinessLogicalProtocol.buildContent(pp, "qpm", null);
    }
}
