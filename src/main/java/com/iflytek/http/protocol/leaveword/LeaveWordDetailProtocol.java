/*
 * Builds the paged q_leaveword_detail request, request type 299, for one message and its replies.
 * getContent sends the message id as wordid and passes the paging values to the shared content
 * builder. createResultParser supplies a LeaveWordDetailResultParser.
 */
package com.iflytek.http.protocol.leaveword;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 查询留言详情
 * 
 */
public final class LeaveWordDetailProtocol extends PagedProtocol {

    /** 留言id */
    private String wordId;

    /**
     * 构造函数
     * 
     * @param wordId
     *            留言id
     */
    public LeaveWordDetailProtocol(String wordId)
    {
        this.name = "q_leaveword_detail";
        this.requestType = 299;
        this.wordId = wordId;
    }

    @Override
    public final BaseRequest createRequest()
    {
        return null;
    }

    @Override
    public final String getContent()
    {
        final ProtocolParams param = new ProtocolParams();
        param.addStringParam("wordid", this.wordId);

        Integer pageIndex = null;
        int pageSize = 0;

        // The parsed getPageSize() value becomes the fifth builder argument and stays null when
        // blank. The parsed getPage() value becomes the fourth and stays 0 when blank, so page "2"
        // with size "20" gives the builder 2 as its fourth argument and 20 as its fifth.
        if (!StringUtils.isBlank((CharSequence) this.getPageSize())) {
            pageIndex = NumberUtils.parseInt(this.getPageSize(), 0);
        }
        if (!StringUtils.isBlank((CharSequence) this.getPage())) {
            pageSize = NumberUtils.parseInt(this.getPage(), 0);
        }

        return BusinessLogicalProtocol.buildContent(param, "qpm", this.getPageId(), pageSize, pageIndex);
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new LeaveWordDetailResultParser();
    }
}
