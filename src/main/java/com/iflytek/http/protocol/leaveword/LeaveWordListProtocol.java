/*
 * Builds the paged q_leaveword_list request, request type 297, which lists the messages for one
 * msid. getContent sends msid and the paging values through the shared builder. createResultParser
 * supplies a LeaveWordListResultParser, which turns the reply into LeaveWord objects.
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
 * 获取留言列表
 * 
 */
public final class LeaveWordListProtocol extends PagedProtocol {

    /** msid */
    private String msid;

    /**
     * 构造函数
     * 
     * @param msid
     *            msid
     */
    public LeaveWordListProtocol(String msid)
    {
        this.name = "q_leaveword_list";
        this.requestType = 297;
        this.msid = msid;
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
        param.addStringParam("msid", this.msid);

        Integer pageIndex = null;
        int pageSize = 0;

        // Arguments are placed as in the detail request. The parsed getPageSize() value is the
        // fifth builder argument, null when blank, and the parsed getPage() value is the fourth, 0
        // when blank, so page "1" with size "10" passes 1 and then 10.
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
        return new LeaveWordListResultParser();
    }
}
