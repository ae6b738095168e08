/*
 * Describes the album resource query: the request is named "queryalbumres" with type 176. Its body
 * carries the album number and the current page, and replies are parsed by QueryAlbumResParser.
 */
package com.iflytek.http.protocol.queryalbumres;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.utility.NumberUtils;

/**
 * 简介: 查询专辑资源列表
 */
public final class QueryAlbumResProtocol extends PagedProtocol
{
	private String albumNo;

	public QueryAlbumResProtocol(String albumNo)
	{
		this.name = "queryalbumres";
		this.requestType = 176;
		this.albumNo = albumNo;
	}

	@Override
	public final BaseRequest createRequest()
	{
	    return new XmlRequest(name,new QueryAlbumResParser(),true);
	}

	@Override
	public final String getContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("albumno", albumNo);
		// The album number goes under "albumno" inside an "albumparam" block, along with the page
		// id and the page number. The page number is parsed from getPage() with 0 as the default.
		String content = BusinessLogicalProtocol.buildContent(params, "albumparam",getPageId(),
		        NumberUtils.parseInt(getPage(),0), null);
		return content;
	}
}
