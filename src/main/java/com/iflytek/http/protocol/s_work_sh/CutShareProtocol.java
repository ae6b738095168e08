/*
 * Builds the request that shares a cut work. The constructor fixes the name and request type and
 * stores the work number, theme, share wording, image and audio URLs and work name. getContent
 * emits them as string params for buildContent. The reply is read by SaveShareInfoResultParser
 * from the saveshareinfo package, so it exposes coin, share number and share URL.
 */
package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.saveshareinfo.SaveShareInfoResultParser;

public final class CutShareProtocol extends RequestProtocol
{
	/** 作品编号 */
	private String workNo;
	/** 主题Id */
	private String themeId;
	/** 分享语 */
	private String shareWord;
	/** 图片Url */
	private String imageUrl;
	/** 作品名称 */
	private String workName;

	/** 音频地址 */
	private String audioUrl;

	/**
	 * Mind the argument order: shareWord comes before themeId, the reverse of their order in
	 * getContent.
	 */
	public CutShareProtocol(String workNo, String shareWord, String themeId,
			String imgUrl, String audioUrl, String workName)
	{
		this.name = "s_cut_sh";
		this.requestType = 247;
		this.workNo = workNo;
		this.shareWord = shareWord;
		this.themeId = themeId;
		this.imageUrl = imgUrl;
		this.audioUrl = audioUrl;

		this.workName = workName;
	}

	@Override
	public XmlResultParser createResultParser()
	{
		return new SaveShareInfoResultParser();
	}

	@Override
	public BaseRequest createRequest()
	{
		return null;
	}

	@Override
	public String getContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("wkno", workNo);
		params.addStringParam("thmid", themeId);
		params.addStringParam("imgurl", imageUrl);
		params.addStringParam("audiourl", audioUrl);
		params.addStringParam("shword", shareWord);
		params.addStringParam("wknm", workName);
		return BusinessLogicalProtocol.buildContent(params, "qpm", null);
	}
}
