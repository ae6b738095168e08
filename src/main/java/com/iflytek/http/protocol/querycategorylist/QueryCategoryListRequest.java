/*
 * Builds the paged category-list request. The constructor sets the protocol name, request type 241
 * and the number of columns wanted per category. getContent encodes the category id, the column
 * count and the paging parameters. Both the created request and the standalone result parser
 * decode with QueryCategoryListParser, and prepareRequest copies timeoutId into requestType before
 * the superclass prepares the request.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 分页查询栏目分类，每个分类带首批栏目
 */
public final class QueryCategoryListRequest extends PagedProtocol
{
    private static final int REQUEST_TYPE = 241;

    /**
     * 计时与应答所用的编号；调用方改了它而没改 requestType 时，发出前 requestType 随它
     */
    public int timeoutId = REQUEST_TYPE;

    private String categoryId;

    /**
     * @param colCount 每个分类随列表下发的栏目数
     */
    private int colCount;

    public QueryCategoryListRequest(int colCount)
    {
        this.name = "querycategorylist";
        this.requestType = REQUEST_TYPE;
        this.colCount = colCount;
    }

    public final void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }

    @Override
    public final void prepareRequest()
    {
        // Example: setting timeoutId to 300 leaves requestType at 241 until this point, then makes
        // it 300. If requestType was already changed away from 241, timeoutId is ignored.
        if (requestType == REQUEST_TYPE)
        {
            requestType = timeoutId;
        }
        super.prepareRequest();
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", categoryId);
        params.addStringParam("colnum", String.valueOf(colCount));
        // fillParams from PagedProtocol adds its parameters after id and colnum.
        fillParams(params);
        return BusinessLogicalProtocol.buildContent(params);
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new QueryCategoryListParser(), true);
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new QueryCategoryListParser();
    }
}
