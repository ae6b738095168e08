package com.iflytek.http.protocol.savework;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.utility.StringUtils;

/**
 * 发布彩铃
 *
 */
public final class SaveWorkProtocol extends RequestProtocol {
	/** 主题编号 */
	public String themeNo;
	
	
	/** 活动编号*/
	public String activityNo;
	
	
	/** 音乐描述*/
	public String description;
	
	/** 作品编号 */
	public String workNo;
	
	private String opType;
	
	/** 作品名称 */
	private String workName;
	
	/** 作品下载地址*/
	private String workUrl;
	
	/** 作品格式*/
	private String workFormat;
	
	private String visible;
	
	public String spId;
	
	/*
	 * 语音编号
	 */
	public String voiceId;
	
	/*
	 * 语音合成编号
	 */
	public String ttsId;
	
	/*
	 * 奖励口令
	 */
	public String awardWord;
	
	
	private String mediaType;

	/** 一级标签 */
	public String primaryTag;

	/** 二级标签 */
	public String secondaryTag;

	/** 三级标签 */
	public String thirdTag;

	/** 作品分类 */
	public String category;

	/** 来源资源编号 */
	public String srcId;

	/** 附加信息名称 */
	public String extraName;

	/** 附加信息编号 */
	public String extraId;

	/**
	 * 构造函数
	 * @param type 操作类型
	 * @param visible  是否公开
	 */
	public SaveWorkProtocol(String url,String name, String type,
			String visible,String mediaType) {
		super();
		// "s_wk" is also the request name handed to XmlRequest in createRequest.
		this.name = "s_wk";
		this.requestType = 229;
		this.workUrl = url;
		this.workName = name;
		this.visible = visible;
		this.opType = type;
		this.mediaType =mediaType;
		//分析格式
		if (StringUtils.isNotBlank(url)) {
			// The format is the text after the last dot in the URL's file name, so "a/b.mp3" gives
			// "mp3". A URL ending in a dot, or whose file name has no dot, leaves workFormat null.
			int index = url.lastIndexOf(".");
			if (url.length() - 1  > index && index > url.lastIndexOf("/")) {
				this.workFormat = url.substring(index + 1);
			}
		}
	}

	@Override
	public final BaseRequest createRequest() {
		return new XmlRequest(name, new SaveWorkResultParser(), true);
	}

	/**
	 * 获取请求内容
	 */
	@Override
	public final String getContent() {
		// The public fields (theme, activity, description, work number, voice, TTS, award word,
		// spId) are not set by the constructor. Assign them before this call if they should be
		// sent.
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("thmno", themeNo);
		param.addStringParam("actno", activityNo);
		param.addStringParam("wkname", workName);
		param.addStringParam("wkurl", workUrl);
		param.addStringParam("wkfmt", workFormat);
		param.addStringParam("desc", description);
		param.addStringParam("optype", opType);
		param.addStringParam("wkno", workNo);
		param.addStringParam("visible", visible);
		param.addStringParam("aword", awardWord);
		param.addStringParam("spid", spId);
		param.addStringParam("ttsid", ttsId);
		param.addStringParam("voiceid", voiceId);
		param.addStringParam("mtype", mediaType);
		param.addStringParam("tag1", primaryTag);
		param.addStringParam("tag2", secondaryTag);
		param.addStringParam("tag3", thirdTag);
		param.addStringParam("category", category);
		param.addStringParam("srcid", srcId);
		param.addStringParam("extname", extraName);
		param.addStringParam("extid", extraId);
		return BusinessLogicalProtocol
				.buildContent(param, "qpm", null);
	}

	/**
	 * 创建结果解析器
	 */
	@Override
	public final XmlResultParser createResultParser() {
		return new SaveWorkResultParser();
	}

}
