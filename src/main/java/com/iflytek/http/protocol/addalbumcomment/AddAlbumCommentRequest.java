/*
 * Builds the addalbumcomment request. The caller sets the public fields, and getContent packs them
 * into a comparam block. Both createRequest and createResultParser use AddCommentV5ResponseParser,
 * so album comment replies are read the same way as addcommentv5 replies.
 */
package com.iflytek.http.protocol.addalbumcomment;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.addcommentv5.AddCommentV5ResponseParser;

//专辑评论
public final class AddAlbumCommentRequest extends RequestProtocol
{
	public String workNo; //当前作品id
	public String commentId; //回复的评论id
	public String rootId; //根节点id
	public String userId; //评论用户id
	public String commentText; //评论内容
	public String fileName; //文件名
	public String fileDesc; //文件描述
	public String imageUrl; //图片地址
	public String simgUrl;
	public String audioUrl; //试听地址
	public String ringWorkNo; //评论曲目work no。
	
	public AddAlbumCommentRequest()
	{
		this.name = "addalbumcomment";
		this.requestType = 183;
	}
	
	@Override
	public final BaseRequest createRequest()
	{
		// A fresh parser is created here, separate from the one createResultParser returns; true
		// is passed as the third XmlRequest argument, as in AddCommentV5Request.
		return new XmlRequest(name, new AddCommentV5ResponseParser(), true);
	}
	
	@Override
	public final XmlResultParser createResultParser()
	{
		return new AddCommentV5ResponseParser();
	}

	@Override
	public final String getContent()
	{
		// Every field is added under its wire key, including null ones, and ProtocolParams decides
		// how a null value is handled. The keys and their order match
		// AddCommentV5Request.getContent, except that commentText is sent under the key content.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("workno", workNo);
		params.addStringParam("commentid", commentId);
		params.addStringParam("rootid", rootId);
		params.addStringParam("userid", userId);
		params.addStringParam("content", commentText);
		
		params.addStringParam("fname", fileName);
		params.addStringParam("fdesc", fileDesc);
		params.addStringParam("imageurl", imageUrl);
		params.addStringParam("simgurl", simgUrl);
		params.addStringParam("audiourl", audioUrl);
		params.addStringParam("ringworkno", ringWorkNo);
		return BusinessLogicalProtocol.buildContent(params, "comparam", null);
	}
}
