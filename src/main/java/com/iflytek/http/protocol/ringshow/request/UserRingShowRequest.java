/*
 * Builds the paged "q_user_rs" request (type 313) that lists the ring shows one user has
 * published, sending "userid" plus the page id, page number and page size. Both createRequest and
 * createResultParser hand the reply to RingShowRankingParser, so the XML path and the parser hook
 * read the reply the same way.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowRankingParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 某个用户发布的铃声秀（分页）。结果同榜单，由 RingShowRankingParser 解析为 Q_RingShow_Ranking_Result。
 */
public final class UserRingShowRequest extends PagedProtocol {
    private String userId;

    public UserRingShowRequest(String userId) {
        name = "q_user_rs";
        requestType = 313;
        this.userId = userId;
    }

    @Override
    public final XmlResultParser createResultParser() {
        return new RingShowRankingParser();
    }

    @Override
    public final String getContent() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("userid", userId);
        Integer eachCount = null;
        int page = 0;
        // A blank page size is left out; a blank page asks for page 0.
        if (!StringUtils.isBlank(getPageSize())) {
            // A non-blank size is converted with 0 as the fallback, so a non-numeric value such as
            // "x" still passes a count of 0 on to buildContent.
            eachCount = NumberUtils.toInt(getPageSize(), 0);
        }

        if (!StringUtils.isBlank(getPage())) {
            page = NumberUtils.toInt(getPage(), 0);
        }
        // The page id comes from PagedProtocol and is passed on unchanged.
        return BusinessLogicalProtocol.buildContent(pp, "qpm", getPageId(), page, eachCount);
    }

    @Override
    public final BaseRequest createRequest() {
        return new XmlRequest(name, new RingShowRankingParser(), true);
    }
}
