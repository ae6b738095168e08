/*
 * Builds the paged request for one theme, identified by its id. The constructor fixes the protocol
 * name, the request type and the theme id. getContent packs the id under "themeid", together with
 * the page id and page number, using the "qpm" tag. createRequest and createResultParser both hand
 * back a new QuerySpeakerThemeParser.
 */
package com.iflytek.http.protocol.queryspeakertheme;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;

/**
 * 查询发声人试听专辑协议。
 * 
 */
public final class QuerySpeakerThemeProtocol extends PagedProtocol
{
    /**
     * 专辑id
     */
    private String themeId;

    /**
     * 查询发声人试听专辑
     * 
     * @param themeId
     *            专辑id
     */
    public QuerySpeakerThemeProtocol(String themeId)
    {
        name = "q_speaker";
        requestType = 261;
        // The id is stored as given and only sent when getContent runs, so a null or empty id goes
        // out unchanged.
        this.themeId = themeId;
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new QuerySpeakerThemeParser(), true);
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("themeid",this.themeId);
        // The page number is kept as a string by the paging base class; it is converted here with
        // NumberUtils.toInt, with 0 passed as the default.
        return BusinessLogicalProtocol.buildContent(params,
                "qpm",
                this.getPageId(),
                NumberUtils
                        .toInt(this.getPage(), 0),
                null);
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new QuerySpeakerThemeParser();
    }
}
