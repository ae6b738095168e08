/*
 * Describes the work-creation request, which is sent synchronously. The constructor stores the
 * work's metadata and derives its format from the URL extension. The public theme, activity and
 * label fields can be assigned afterward. getContent then turns every field into a named string
 * param. Replies go through TaskSyncResultParser, which both parser hooks return.
 */
package com.iflytek.http.protocol.s_task_sync;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.StringUtils;

/**
 * 创建作品协议
 */
public final class TaskSyncProtocol extends ParserProtocol
{
	/** 是否开铃声 */
	public boolean openRing;
	/** 是否订购产品 */
	public boolean orderProduct;
	/** 作品编号 */
	private String workNo;
	/** 作品名称 */
	public String workName;
	/** 作品url */
	private String workUrl;
	/** 作品格式 */
	private String workFormat;
	/** 特殊作品类型 */
	private String setType;
	/** 专题号 */
	public String themeNo;
	/** 活动号 */
	public String actNo;
	/** 评语 */
	private String aWord;
	private String spId;

	private String ttsId;
	private String voiceId;

	private String visible;
	private String mediaType;
	/** 音频时长 */
	private String duration;
	private String desc;
	private String text;
	/** B、C类标签名，可为空 */
	public String bLableName;
	public String cLableName;

	/**
	 * 用于创建一个任务
	 */
	public TaskSyncProtocol(boolean openRing, boolean orderProduct,
			String workNo, String workName, String workUrl, String type,
			String aWord, String spId, String ttsId, String voiceId,
			String visible, String mediaType, String duration, String text)
	{
		this.name = "s_task_sync";
		this.requestType = 271;

		// Sets the inherited synchronous-request flag, which only this constructor among these
		// protocols touches.
		this.isSyncRequest = true;

		this.openRing = openRing;
		this.orderProduct = orderProduct;
		this.workNo = workNo;
		this.workName = workName;
		this.workUrl = workUrl;
		this.setType = type;
		this.aWord = aWord;
		this.spId = spId;
		this.ttsId = ttsId;
		this.voiceId = voiceId;
		this.visible = visible;
		this.mediaType = mediaType;
		this.duration = duration;
		this.text = text;

		// 作品格式取自url的扩展名
		if (StringUtils.isNotBlank(this.workUrl))
		{
			int pos = this.workUrl.lastIndexOf(".");
			if (pos > this.workUrl.lastIndexOf("/") && this.workUrl.length() - 1 > pos)
			{
				this.workFormat = this.workUrl.substring(pos + 1);
			}
		}
	}

	@Override
	protected JsonResultParser getResultParser()
	{
		return new TaskSyncResultParser();
	}

	@Override
	public XmlResultParser createResultParser()
	{
		return new TaskSyncResultParser();
	}

	@Override
	public String getContent()
	{
		ProtocolParams params = new ProtocolParams();
		// The two booleans are sent as "1" or "0".
		params.addStringParam("isopenring", openRing ? "1" : "0");
		params.addStringParam("isorderproduct", orderProduct ? "1" : "0");
		params.addStringParam("wkno", workNo);
		params.addStringParam("wkname", workName);
		params.addStringParam("wkurl", workUrl);
		params.addStringParam("settype", setType);
		// themeNo and actNo are public and are not constructor arguments. A caller must assign
		// them before getContent runs for them to carry a value.
		params.addStringParam("thmno", themeNo);
		params.addStringParam("actno", actNo);
		params.addStringParam("wkfmt", workFormat);
		params.addStringParam("desc", desc);
		params.addStringParam("aword", aWord);
		params.addStringParam("spid", spId);
		params.addStringParam("ttsid", ttsId);
		params.addStringParam("voiceid", voiceId);
		// 是否可见
		params.addStringParam("visible", visible);
		// 格式
		params.addStringParam("mtype", mediaType);
		// 音频时长
		params.addStringParam("duration", duration);
		params.addStringParam("text", text);
		params.addStringParam("blablename", bLableName);
		params.addStringParam("clablename", cLableName);

		return BusinessLogicalProtocol.buildContent(params, "qpm", null);
	}
}
