/*
 * Describes the paged "q_set_his" request (type 220), which sends a history type and id.
 * getContent adds paging under "qpm". createRequest and createResultParser each supply a fresh
 * RingWorksParser, so the response is read as ring works.
 */
package com.iflytek.http.protocol.querysetlocalhistory;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.queryringworks.RingWorksParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class SetLocalHistoryProtocol extends PagedProtocol
{

    /**
     * The type and id are stored as given and sent under the keys "type" and "id".
     */
    public SetLocalHistoryProtocol(String type, String id)
    {
        name = "q_set_his";
        requestType = 220;
        historyType = type;
        historyId = id;
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new RingWorksParser(), true);
    }

    @Override
    public final String getContent()
    {
        ProtocolParams protocolparams = new ProtocolParams();
        protocolparams.addStringParam("type", historyType);
        protocolparams.addStringParam("id", historyId);
        Integer size;
        int pageIndex;
        // A blank page size becomes null, and a blank or unparseable page becomes 0; otherwise a
        // page of "2" gives 2. These values and the page id go to buildContent with the "qpm" tag.
        if (StringUtils.isBlank((CharSequence) getPageSize()))
        {
            size = null;
        } else
        {
            size = Integer.valueOf(NumberUtils.parseInt(getPageSize(), 0));
        }
        if (!StringUtils.isBlank((CharSequence) getPage()))
        {
            pageIndex = NumberUtils.parseInt(getPage(), 0);
        } else
        {
            pageIndex = 0;
        }
        return BusinessLogicalProtocol.buildContent(protocolparams, "qpm", getPageId(), pageIndex, size);
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new RingWorksParser();
    }

    private String historyId;
    private String historyType;
}
