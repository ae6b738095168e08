/*
 * Describes the speaker-share call, request type 262. The speaker ID is always sent, while the
 * work number, audio URL and text are added only when they are not blank. The body is wrapped
 * under the qpm tag. Responses are parsed by ShareSpeakerParser through createResultParser, and
 * createRequest returns null.
 */
package com.iflytek.http.protocol.sharespeaker;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.utility.StringUtils;

/**
 * 发音人分享请求协议
 */
public final class ShareSpeakerRequest extends RequestProtocol {
	
	private String wkNo;
	private String speakerId;
	
	private String audioUrl;
	private String text;
	
	public ShareSpeakerRequest(String wkNo,String speakerId,String audioUrl,String text) {
		this.name = "s_speaker_sh";
		this.requestType = 262;
		
		this.wkNo = wkNo;
		this.speakerId = speakerId;
		
		this.audioUrl = audioUrl;
		this.text = text;
	}
 
	@Override
	public BaseRequest createRequest() {
		return null;
	}

	@Override
	public String getContent() {
		ProtocolParams params = new ProtocolParams();
		
		params.addStringParam("speakerid", speakerId);
		
		// A blank optional value is left out of the request entirely rather than sent empty.
		if(StringUtils.isNotBlank(wkNo))
		{
			params.addStringParam("wkno", wkNo);
		}
		
		if(StringUtils.isNotBlank(audioUrl))
		{
			params.addStringParam("audiourl", audioUrl);
		}
		
		if(StringUtils.isNotBlank(text))
		{
			params.addStringParam("text", text);
		}
		
		return BusinessLogicalProtocol.buildContent(params,"qpm", null);
	}


	@Override
	public XmlResultParser createResultParser() {
		return new ShareSpeakerParser();
	}

}
