/*
 * Request definition for the "s_ph_chk_sh" call. It carries seven caller-supplied strings
 * describing the work to share. getContent packs them as named string parameters into the request
 * body, and both parser hooks return a RingCheckShareParser to decode the reply.
 */
package com.iflytek.http.protocol.ringcheckshare;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public final class RingCheckShareProtocol extends ParserProtocol {

	/**
	 * The seven public fields are read when getContent runs, so a change to any of them after
	 * construction still reaches the request body.
	 */
	public String workNo;

	public String themeId;

	public String score;

	public String audioUrl;

	public String shareWord;

	public String workName;

	public String shareImage;

	/**
	 * Stores the arguments as given and does no checking. Any of them may be null, and they are
	 * passed on unchanged to the parameter builder.
	 */
	public RingCheckShareProtocol(String workNo, String themeId, String score,
			String audioUrl, String shareWord, String workName,
			String shareImage) {
		this.name = "s_ph_chk_sh";
		this.requestType = 260;

		this.workNo = workNo;
		this.themeId = themeId;
		this.score = score;
		this.audioUrl = audioUrl;
		this.shareWord = shareWord;
		this.workName = workName;
		this.shareImage = shareImage;
	}

	/**
	 * The JSON hook and the XML-typed hook both hand out a fresh RingCheckShareParser, so either
	 * path decodes the reply the same way.
	 */
	@Override
	protected final JsonResultParser getResultParser() {
		return new RingCheckShareParser();
	}

	@Override
	public final XmlResultParser createResultParser() {
		return new RingCheckShareParser();
	}

	@Override
	public final String getContent() {
		// Each field goes out under a short wire key, for example workNo as "wkno" and shareImage
		// as "shimg". The server must expect these exact names.
		ProtocolParams params = new ProtocolParams();

		params.addStringParam("wkno", workNo);
		params.addStringParam("thmid", themeId);
		params.addStringParam("score", score);
		params.addStringParam("audiourl", audioUrl);
		params.addStringParam("shword", shareWord);
		params.addStringParam("wknm", workName);
		params.addStringParam("shimg", shareImage);

		// The same "qpm" tag as the other protocols here is used, this time with a parameter set
		// and no page information.
		String context = BusinessLogicalProtocol.buildContent(params, "qpm", null);

		return context;
	}

}
