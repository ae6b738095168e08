/*
 * Builds the paged "q_user_like_wks" request (type 251) for one user's liked ring works, sending
 * the user id as "id" plus the page fields from PagedProtocol. Replies are read by RingWorksParser
 * in both createRequest and createResultParser, the same parser used for a works list.
 */
package com.iflytek.http.protocol.queryuserlikeringworks;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.queryringworks.RingWorksParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 查询用户喜欢（收藏）的彩铃作品；应答与用户作品列表同格式
 */
public final class FavoriteWorksRequest extends PagedProtocol
{
    private String userId; // 用户id

    public FavoriteWorksRequest(String userId)
    {
        this.name = "q_user_like_wks";
        this.requestType = 251;
        this.userId = userId;
    }

    @Override
    public String getContent()
    {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("id", userId);
        // A blank page size sends null, so no count is set; a non-blank one is parsed with 0 as
        // its fallback.
        Integer count = StringUtils.isBlank(getPageSize()) ? null : NumberUtils.parseInt(getPageSize(), 0);
        // A blank page index becomes 0.
        int pageIndex = StringUtils.isBlank(getPage()) ? 0 : NumberUtils.parseInt(getPage(), 0);
        return BusinessLogicalProtocol.buildContent(protocolParams, "qpm", getPageId(), pageIndex, count);
    }

    @Override
    public BaseRequest createRequest()
    {
        return new XmlRequest(name, new RingWorksParser(), true);
    }

    @Override
    public XmlResultParser createResultParser()
    {
        return new RingWorksParser();
    }
}
