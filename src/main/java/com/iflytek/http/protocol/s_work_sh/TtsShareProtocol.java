/*
 * Builds the share request for a text-to-speech work. The constructor fixes the name and request
 * type and stores the work number, sample and template ids, text, audio URL, share wording and
 * work name. getContent emits each as a string param for buildContent. Replies go to
 * SaveWorkShareResultParser, yielding the share number and URL.
 */
package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public final class TtsShareProtocol extends RequestProtocol
{
	/** 作品编号 */
	private String workNo;

	private String sampleId;

	/** 模板Id */
	private String tplId;
	
	private String text;
	/** 音频地址 */
	private String audioUrl;
	/** 分享语 */
	private String shareWord;
	/** 作品名称 */
	private String workName;

	public TtsShareProtocol(String workNo, String sampleId, String tplId,
			String text, String audioUrl, String shareWord, String workName)
	{
		this.name = "s_tts_sh";
		this.requestType = 246;
		this.workNo = workNo;
		this.sampleId = sampleId;
		this.tplId = tplId;
		this.text = text;
		this.audioUrl = audioUrl;
		this.shareWord = shareWord;
		this.workName = workName;
	}

	@Override
	public XmlResultParser createResultParser()
	{
		return new SaveWorkShareResultParser();
	}

	@Override
	public BaseRequest createRequest()
	{
		return null;
	}

	@Override
	public String getContent()
	{
		// Every field is handed over even when null, leaving ProtocolParams to decide how a null
		// value is written.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("wkno", workNo);
		params.addStringParam("sampleid", sampleId);
		params.addStringParam("tplid", tplId);
		params.addStringParam("text", text);
		params.addStringParam("audiourl", audioUrl);
		params.addStringParam("shword", shareWord);
		params.addStringParam("wknm", workName);
		return BusinessLogicalProtocol.buildContent(params, "qpm", null);
	}
}
