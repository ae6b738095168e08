/*
 * Describes the paged q_recom_res request for resources related to one resource id and type. The
 * constructor fixes the name, the request type and a default recm of "2". createRequest and
 * createResultParser both pair the request with QueryRecomResParser. getContent builds the body
 * from id, type, recm and the inherited paging state under the "qpm" group.
 */
package com.iflytek.http.protocol.query_recom_res;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

public final class QueryRecomResProtocol extends PagedProtocol {
    /**
     * Sent as "recm" only when non-null, so a caller can replace the "2" default or set it to null
     * to leave the parameter out.
     */
    public String recm;
    
    public String  resId;
    public String resType;
    
    public QueryRecomResProtocol(String resId, String resType) {
        recm = "2";
        name = "q_recom_res";
        requestType = 287;
        this.resId = resId;
        this.resType = resType;
    }

    @Override
    public BaseRequest createRequest() {
        return new XmlRequest(name, new QueryRecomResParser(), true);
    }

    @Override
    public XmlResultParser createResultParser() {
        return new QueryRecomResParser();
    }

    @Override
    public String getContent() {
        ProtocolParams params = new ProtocolParams();
        // A blank id is rewritten to "0" on the field itself, so later calls and readers of resId
        // see "0" as well.
        if (StringUtils.isBlank(resId)) {
            resId = "0";
        }
        params.addStringParam("id", resId);
        params.addStringParam("type", resType);
        if (recm != null) {
            params.addStringParam("recm", recm);
        }
        // A blank page size is passed as null, and a value that does not parse becomes 0. For
        // example "" gives null, "20" gives 20 and "abc" gives 0.
        Integer pageSize = StringUtils.isBlank(getPageSize()) ? null : NumberUtils.parseInt(getPageSize(), 0);
        int  page;
        // A blank page and an unparsable page both end up as page 0.
        if (StringUtils.isBlank(getPage())) {
            page = 0;
        }else {
            page = NumberUtils.parseInt(getPage(), 0);
        }
        
        return BusinessLogicalProtocol.buildContent(params, "qpm", getPageId(), page, pageSize);
    }

}
