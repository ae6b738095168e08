/*
 * Describes the doask call: the caller fills params before sending, getContent wraps them under
 * dskparam, and AnswerSeekRingResponseParser reads the reply.
 */
package com.iflytek.http.protocol.answerseekring;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;

//回答言铃
public final class AnswerSeekRingRequest extends ParserProtocol
{
	/**
	 * The constructor leaves this null, so the caller must assign it before getContent runs.
	 */
	public ProtocolParams params;
	
	public AnswerSeekRingRequest()
	{
		this.name = "doask";
		this.requestType = 189;
	}

	@Override
	protected final JsonResultParser getResultParser()
	{
		return new AnswerSeekRingResponseParser();
	}

	@Override
	public final String getContent()
	{		
		return BusinessLogicalProtocol.buildContent(params, "dskparam", null);
	}
}
