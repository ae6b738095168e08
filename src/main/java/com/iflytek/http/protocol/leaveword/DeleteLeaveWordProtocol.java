/*
 * Builds the d_leaveword request, request type 298, which deletes a message by sending its id and
 * type as the wordid and wordtype string parameters through the shared "qpm" content builder. It
 * has no parser class of its own: both parser factories return a plain JsonResultParser, so the
 * base parser's own logic handles the reply.
 */
package com.iflytek.http.protocol.leaveword;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 删除留言
 * 
 */
public final class DeleteLeaveWordProtocol extends ParserProtocol {

    private String wordId;

    private String wordType;

    /**
     * 构造函数
     * 
     * @param wordId
     *            id
     * @param wordType
     *            类型
     */
    public DeleteLeaveWordProtocol(String wordId, String wordType)
    {
        this.name = "d_leaveword";
        this.requestType = 298;
        this.wordId = wordId;
        this.wordType = wordType;
    }

    @Override
    protected final JsonResultParser getResultParser()
    {
        return new JsonResultParser();
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new JsonResultParser();
    }

    @Override
    public final String getContent()
    {
        final ProtocolParams param = new ProtocolParams();
        param.addStringParam("wordid", this.wordId);
        param.addStringParam("wordtype", this.wordType);


        return BusinessLogicalProtocol.buildContent(param, "qpm", null);
    }

}
