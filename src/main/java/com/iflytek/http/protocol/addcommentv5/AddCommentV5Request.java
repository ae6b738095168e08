/*
 * Builds the addcommentv5 request. Callers assign the public fields after construction, getContent
 * packs them under comparam, and createRequest pairs the request with AddCommentV5ResponseParser.
 * Unlike AddCommentRequest, content is sent exactly as given, without a CDATA wrapper.
 */
package com.iflytek.http.protocol.addcommentv5;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;

//添加评论
public final class AddCommentV5Request extends Protocol
{
	
	public String workNo;//当前作品id
	public String commentId; //评论id
	public String rootId;		 //父节点id
	public String userId;	//评论用户id
	public String content;	//评论内容
	public String fileName;	//文件名
	public String fileDesc;	//文件描述
	public String imageUrl;	//图片地址
	public String simgUrl;
	public String audioUrl; //试听地址
	public String ringWorkNo; //评论曲目work no。
	
	public AddCommentV5Request()
	{
		this.name = "addcommentv5";
		this.requestType = 185;
	}

	@Override
	public final BaseRequest createRequest()
	{
		// The third argument true matches AddAlbumCommentRequest. This class does not override
		// createResultParser, so the only parser it supplies is the one handed to XmlRequest here.
		return new XmlRequest(name, new AddCommentV5ResponseParser(),true);
	}
	
	@Override
	public final String getContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("workno", workNo);
		params.addStringParam("commentid", commentId);
		params.addStringParam("rootid", rootId);
		params.addStringParam("userid", userId);
		params.addStringParam("content", content);
		
		params.addStringParam("fname", fileName);
		params.addStringParam("fdesc", fileDesc);
		params.addStringParam("imageurl", imageUrl);
		params.addStringParam("simgurl", simgUrl);
		params.addStringParam("audiourl", audioUrl);
		
		// ringworkno is added last, after the file-related keys, giving the same key order as
		// AddAlbumCommentRequest.
		params.addStringParam("ringworkno", ringWorkNo);
		return BusinessLogicalProtocol.buildContent(params, "comparam", null);
	}
}
