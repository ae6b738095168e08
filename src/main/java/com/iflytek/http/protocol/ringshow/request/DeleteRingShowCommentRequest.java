/*
 * Builds the request that acts on one ring-show comment. The constructor fixes the protocol name
 * and request type and keeps the four ids. getContent packs the ids as string parameters. Both
 * parser factories return a RingShowBaseParser, so the JSON and XML result paths decode replies
 * the same way.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowBaseParser;

/**
 * 单条评论操作请求.<br>
 */

public final class DeleteRingShowCommentRequest extends ParserProtocol {

    private String rsId;
    private String cmtId;
    private String rcmtId;
    private String cmtType;
    
    /**
     * 构造函数.<br>
     * 对单独评论操作的类.<br>
     * @param rsId:秀id.
     * @param cmtId:评论id.
     * @param rcmtId:被评论的id.
     */
    public DeleteRingShowCommentRequest(String rsId, String cmtId, String rcmtId, String cmtType) {
        // The protocol name and request type are fixed for this request; callers choose only the
        // ids.
        this.name = "d_rscmt";
        this.requestType = 301;
        this.rsId = rsId;
        this.cmtId = cmtId;
        this.rcmtId = rcmtId;
        this.cmtType = cmtType;
    }

    @Override
    protected JsonResultParser getResultParser() {
        return new RingShowBaseParser();
    }

    @Override
    public XmlResultParser createResultParser() {
       return new RingShowBaseParser();
    }

    @Override
    public String getContent() {
        // Parameters are added in a fixed order: show id, comment id, replied-to comment id,
        // comment type.
        ProtocolParams prop = new ProtocolParams();
        prop.addStringParam("rsid", this.rsId);
        prop.addStringParam("cmtid", this.cmtId);
        prop.addStringParam("rcmtid", this.rcmtId);
        prop.addStringParam("cmttype", this.cmtType);
        return BusinessLogicalProtocol.buildContent(prop, "qpm", null);
    }
}
