/*
 * Builds the user-feedback request. Three constructors fix the same name and request type and fill
 * progressively more of description, type, contact, search key and search type. getContent sends
 * all five as string params whether or not they were set. The reply is read only as a generic
 * result by JsonResultParser.
 */
package com.iflytek.http.protocol.saveuseradvices;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlResultParser;

public final class SaveUserAdvicesProtocol extends RequestProtocol
{
	private String description;
	private String type;
	private String contact;
	private String searchKey;
	private String searchType;

	/**
	 * Leaves contact, searchKey and searchType null, yet getContent still passes them to
	 * addStringParam.
	 */
	public SaveUserAdvicesProtocol(String description, String type)
	{
		this.name = "s_usr_adv";
		this.requestType = 241;
		this.description = description;
		this.type = type;
	}

	public SaveUserAdvicesProtocol(String description,
			String type, String contact)
	{
		this.name = "s_usr_adv";
		this.requestType = 241;
		this.description = description;
		this.type = type;
		this.contact = contact;
	}

	/**
	 * The only constructor that sets searchKey and searchType; getContent adds searchtype before
	 * searchkey.
	 */
	public SaveUserAdvicesProtocol(String description,
			String type, String contact, String searchKey,
			String searchType)
	{
		this.name = "s_usr_adv";
		this.requestType = 241;
		this.description = description;
		this.type = type;
		this.contact = contact;
		this.searchKey = searchKey;
		this.searchType = searchType;
	}

	@Override
	public XmlResultParser createResultParser()
	{
		return new JsonResultParser();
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

		params.addStringParam("type", type);
		params.addStringParam("desc", description);
		params.addStringParam("contact", contact);
		params.addStringParam("searchtype", searchType);
		params.addStringParam("searchkey", searchKey);

		return BusinessLogicalProtocol.buildContent(params, "qpm", null);
	}

}
