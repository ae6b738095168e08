/*
 * Builds the share request for a recorded voice work. It has the same shape as the text-to-speech
 * share, minus the sample id and text. It carries the work number, template id, audio URL, share
 * wording and work name as string params. Its reply is read by SaveWorkShareResultParser.
 */
package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public final class VoiceShareProtocol extends RequestProtocol
{
	/** 作品编号 */
	private String workNo;
	/** 模板Id */
	private String tplId;
	/** 音频地址 */
	private String audioUrl;
	/** 分享语 */
	private String shareWord;
	/** 作品名称 */
	private String workName;

	public VoiceShareProtocol(String workNo, String tplId, String audioUrl,
			String shareWord, String workName)
	{
		this.name = "s_voice_sh";
		this.requestType = 247;
		this.workNo = workNo;
		this.tplId = tplId;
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
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("wkno", workNo);
		params.addStringParam("tplid", tplId);
		params.addStringParam("audiourl", audioUrl);
		// The shword and wknm keys carry the share wording and work name, matching the keys the
		// other share protocols in this package use.
		params.addStringParam("shword", shareWord);
		params.addStringParam("wknm", workName);
		return BusinessLogicalProtocol.buildContent(params, "qpm", null);
	}
}
