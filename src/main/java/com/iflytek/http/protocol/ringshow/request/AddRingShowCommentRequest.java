/*
 * Builds the request that posts a comment on a ring show, and parses the reply with
 * RingShowCmtParser on both the XML and the JSON path. The constructor fixes the protocol name,
 * the type, the show id and the text. Callers may set cmtId and rootId afterwards, and getContent
 * must run after that for them to be sent.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowCmtParser;
import com.iflytek.utility.StringUtils;

/**
 * 添加评论对象.<br>
 */

public final class AddRingShowCommentRequest extends ParserProtocol {

	private String ringShowId;
	private String commentText;
	/**
	 * Optional, and sent only when not blank, so it must be assigned before getContent is called.
	 */
	public String cmtId;
	public String rootId;
	/**
	 * 发表评论.<br>
	 * @param ringShowId
	 * @param content
	 */
	public AddRingShowCommentRequest(String ringShowId, String content) {
		this.name = "add_rscmt";
		this.requestType = 278;
		this.ringShowId = ringShowId;
		this.commentText = content;
	}

	@Override
	public String getContent() {

		ProtocolParams param = new ProtocolParams();
		param.addStringParam("id", ringShowId);
		// The parameters go in this order: id, then the optional cmtid and rootid, then content.
		if (StringUtils.isNotBlank(cmtId)) {
			param.addStringParam("cmtid", cmtId);
		}
		if (StringUtils.isNotBlank(rootId)) {
			param.addStringParam("rootid", rootId);
		}
		param.addStringParam("content", commentText);

		return BusinessLogicalProtocol.buildContent(param, "qpm", null);
	}

	@Override
	public XmlResultParser createResultParser() {
		return new RingShowCmtParser();
	}

	@Override
	protected JsonResultParser getResultParser() {
		return new RingShowCmtParser();
	}

}
