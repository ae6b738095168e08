/*
 * Builds the s_leaveword request, request type 296, which posts a message or a reply. The
 * constructor takes every value, and getContent sends all six as string parameters through the
 * shared "qpm" builder. Both parser factories return a SendLeaveWordResultParser, which reads back
 * the wordid from the reply.
 */
package com.iflytek.http.protocol.leaveword;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 发送留言
 * 
 */
public final class SendLeaveWordProtocol extends ParserProtocol {

    private String msid;
    private String wordId;
    private String rwordId;
    private String rpType;
    /**
     * The constructor always replaces this initializer with its argument, so the true default
     * never reaches getContent.
     */
    private boolean visible = true;
    private String content3;

    public SendLeaveWordProtocol(String msid, String wordId, String rwordId,
            String rpType, boolean visible, String content3)
    {
        this.name = "s_leaveword";
        this.requestType = 296;
        this.msid = msid;
        this.wordId = wordId;
        this.rwordId = rwordId;
        this.rpType = rpType;
        this.visible = visible;
        this.content3 = content3;
    }

    @Override
    protected final JsonResultParser getResultParser()
    {
        return new SendLeaveWordResultParser();
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new SendLeaveWordResultParser();
    }

    @Override
    public final String getContent()
    {
        final ProtocolParams param = new ProtocolParams();
        param.addStringParam("msid", this.msid);
        param.addStringParam("wordid", this.wordId);
        param.addStringParam("rwordid", this.rwordId);
        param.addStringParam("rptype", this.rpType);
        // The flag is sent as "1" for visible and "2" otherwise. "1" is also the value
        // LeaveWord.VISIBLE treats as visible when messages are read back.
        param.addStringParam("visible", this.visible ? "1" : "2");
        param.addStringParam("content", this.content3);


        return BusinessLogicalProtocol.buildContent(param, "qpm", null);
    }
}
