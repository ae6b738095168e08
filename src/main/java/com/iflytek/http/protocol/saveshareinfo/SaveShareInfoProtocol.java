/*
 * Builds the save-share-info request. The constructor takes the work number, theme id, image URLs
 * and text. getContent joins the image URL array with | into a single imgs param and adds the
 * video and audio lists only when those arrays are non-null. The reply is parsed by
 * SaveShareInfoResultParser.
 */
package com.iflytek.http.protocol.saveshareinfo;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 保存分享信息
 */
public final class SaveShareInfoProtocol extends RequestProtocol
{
	/** 作品编号 */
	private String workNo;
	/** 图片 */
	private String[] imageUrls;
	/** 视频 */
	private String[] videoUrls;
	/** 音频 */
	private String[] audioUrls;
	/** 分享类型 */
	private String themeId;
	/** 作品介绍 */
	private String text;

	public SaveShareInfoProtocol(String workNo, String themeId,
			String[] imageUrls, String text)
	{
		this.name = "s_sh_info";
		this.requestType = 239;
		this.workNo = workNo;
		this.themeId = themeId;
		this.imageUrls = imageUrls;
		this.text = text;
	}

	/**
	 * Joins URLs with | only between elements. Null or empty input gives "", and a single element
	 * comes back unchanged. For example, {"a","b","c"} gives "a|b|c".
	 */
	private static String getJoinString(String[] urls)
	{
		String urlStr = "";
		if (urls != null && urls.length != 0)
		{
			if (urls.length > 1)
			{
				int n = urls.length;
				for (int i = 0; i < n - 1; i++)
				{
					urlStr += urls[i] + "|";
				}
				urlStr += urls[n - 1];
			}
			else
			{
				urlStr = urls[0];
			}
		}
		return urlStr;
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
		// 将数组拼成 |
		params.addStringParam("imgs", getJoinString(imageUrls));
		if (videoUrls != null)
		{
			params.addStringParam("videos", getJoinString(videoUrls));
		}
		if (audioUrls != null)
		{
			params.addStringParam("audios", getJoinString(audioUrls));
		}
		params.addStringParam("thmid", themeId);
		params.addStringParam("text", text);
		return BusinessLogicalProtocol.buildContent(params, "qpm", null);
	}
}
