/*
 * Builds the older addcomment request from constructor arguments held in private fields.
 * getContent sends them through the default buildContent overload, and the reply goes to a plain
 * XmlResultParser.
 */
package com.iflytek.http.protocol.addcomment;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * add comment request
 * 
 */
public final class AddCommentRequest extends Protocol
{
	private String userId;
	private String commentId;
	private String workId;
	private String type;
	private String content; //评论内容

	public AddCommentRequest(String userId, String commentId, String workId, String type, String content)
	{
		this.name = "addcomment";
		this.requestType = 134;
		this.userId = userId;
		this.commentId = commentId;
		this.workId = workId;
		this.type = type;
		// The comment text is wrapped in an XML CDATA section so that markup characters inside it
		// are not read as XML. For example, a<b becomes <![CDATA[a<b]]>. Null content stays null
		// and is not wrapped.
		if (content != null)
		{
			this.content = content;
			this.content = "<![CDATA[" + content + "]]>";
		}
	}

	@Override
	public final BaseRequest createRequest()
	{
		return new XmlRequest(name, new XmlResultParser());
	}

	@Override
	public final String getContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", userId);
		params.addStringParam("id", commentId);
		params.addStringParam("workid", workId);
		params.addStringParam("type", type);
		params.addStringParam("content", content);
		return BusinessLogicalProtocol.buildContent(params);
	}
}
