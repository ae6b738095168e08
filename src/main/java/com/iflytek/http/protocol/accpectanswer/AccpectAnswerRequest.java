/*
 * Describes the takeanswer call: the caller fills params before sending, getContent wraps them
 * under an answerparam element, and AccpectAnswerResponseParser reads the reply.
 */
package com.iflytek.http.protocol.accpectanswer;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;

//采纳答案
public final class AccpectAnswerRequest extends ParserProtocol
{
	/**
	 * The constructor leaves this null, so the caller must assign it before getContent runs.
	 */
	public ProtocolParams params;
	
	public AccpectAnswerRequest()
	{
		this.name = "takeanswer";
		this.requestType = 188;
	}
	
	@Override
	protected final JsonResultParser getResultParser()
	{
		return new AccpectAnswerResponseParser();
	}

	@Override
	public final String getContent()
	{
		return BusinessLogicalProtocol.buildContent(params, "answerparam", null);
	}
}
