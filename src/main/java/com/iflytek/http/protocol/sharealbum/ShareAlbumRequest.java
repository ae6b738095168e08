/*
 * Describes the album-sharing call, request type 210. getContent wraps the album number in a
 * shareparam body, and createRequest pairs the call name with a ShareAlbumParser built with format
 * type "3", so a returned share format is cached under the album key.
 */
package com.iflytek.http.protocol.sharealbum;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;

public final class ShareAlbumRequest extends Protocol {

	private String albumNo;
	
	public ShareAlbumRequest(String albumno) {
		this.name = "sharealbum";
		this.requestType = 210;
		this.albumNo = albumno;
	}

	@Override
	public BaseRequest createRequest() {
		return new XmlRequest(this.name, new ShareAlbumParser("3"), true);
		
	}

	@Override
	public String getContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("albumno", albumNo);
		
		return BusinessLogicalProtocol.buildContent(params, "shareparam", null);
	}

}
