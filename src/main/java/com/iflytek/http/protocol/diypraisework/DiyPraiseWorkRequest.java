/*
 * Describes the "m_prs_wk" call (type 226), which likes or unlikes a custom ring work. getContent
 * sends the work number as wkno and the action as type under the "qpm" node. The reply uses the
 * generic JsonResultParser.
 */
package com.iflytek.http.protocol.diypraisework;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;

/**
 * 自定义铃声 点赞请求
 */
public final class DiyPraiseWorkRequest extends ParserProtocol
{

    private String praiseType = "1";// 点赞1 取消点赞2
    private String workNo; // 作品编号

    public DiyPraiseWorkRequest(String workNo, boolean flag)
    {
        name = "m_prs_wk";
        requestType = 226;
        this.workNo = workNo;
        // true maps to "1" (like) and false maps to "2" (cancel), so the field's initial "1" is
        // always replaced here.
        praiseType = flag ? "1" : "2";
    }

    @Override
    protected final JsonResultParser getResultParser()
    {
        return new JsonResultParser();
    }

    @Override
    public final String getContent()
    {
        ProtocolParams params = new ProtocolParams();
        //添加请求的参数
        params.addStringParam("wkno", workNo);
        params.addStringParam("type", praiseType);
        return BusinessLogicalProtocol.buildContent(params, "qpm", null);
    }

}
