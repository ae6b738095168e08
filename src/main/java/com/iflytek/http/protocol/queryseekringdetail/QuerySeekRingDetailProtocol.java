/*
 * Describes the paged "queryask" request (type 209) for one ask number and chooses how it is
 * fetched. getContent packs the ask number and paging values under "askparam". createRequest
 * either requests a caller-supplied URL through QuerySeekRingDetailCacheRequest or posts to the
 * named endpoint, and both paths parse with QuerySeekRingDetailJsonParser.
 */
package com.iflytek.http.protocol.queryseekringdetail;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class QuerySeekRingDetailProtocol extends PagedProtocol
{

    public QuerySeekRingDetailProtocol(String askNumber, boolean useCache, String cacheUrl)
    {
        askNo = askNumber;
        name = "queryask";
        requestType = 209;
        useLocalCache = useCache;
        cachedResponse = cacheUrl;
    }

    @Override
    public final String getContent()
    {
        ProtocolParams protocolparams = new ProtocolParams();
        protocolparams.addStringParam("askno", askNo);
        Integer size;
        int pageIndex;
        // A blank page size is passed as null, while a blank page becomes 0. A page of "3" gives
        // 3, and an unparseable page gives 0 through the fallback.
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
        return BusinessLogicalProtocol.buildContent(protocolparams, "askparam", getPageId(), pageIndex, size);
    }

    @Override
    public final BaseRequest createRequest()
    {
        // Request the supplied URL directly instead of the protocol endpoint when allowed
        if (useLocalCache && StringUtils.isNotBlank((CharSequence) cachedResponse) && !FreeFlowHelper.isFreeFlowAvailable(MyApplication.getInstance()))
        {
            // Taken only when caching is enabled, the URL is non-blank and free flow is reported
            // unavailable; if any condition fails, control falls through to the normal request.
            return new QuerySeekRingDetailCacheRequest(cachedResponse);
        }
        return new XmlRequest(name, new QuerySeekRingDetailJsonParser(), true);
    }

    private String askNo;
    private String cachedResponse;
    private boolean useLocalCache;
}
