/*
 * Describes the updateuserdownloadringstatus request. The constructor maps isAdd to action "0"
 * when true and "1" when false and keeps the given user id. getContent sends both as action and
 * userid, and replies are read by UpdateUserDownloadRingStatusParser.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.UserInfoManager;

/**
 * 下载彩铃后向服务器更新服务器下载状态
 */
public final class UpdateUserDownloadRingStatusProtocol extends Protocol
{
	private String action;

	/**
	 * 用户id
	 */
	private String userId;

	public UpdateUserDownloadRingStatusProtocol(boolean isAdd, String userId)
	{
		action = (isAdd ? "0" : "1");

		this.userId = userId;

		name = "updateuserdownloadringstatus";

		requestType = 167;
	}

	@Override
	public final String getContent()
	{
		UserInfoManager userInfoService = UserInfoManager.getInstance();

		ConfigInfo configInfo = userInfoService.getConfigInfo();

		configInfo.getUserId();

		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("action", action);
		// The userid sent is the one given to the constructor, not the id read from the config
		// info above.
		pp.addStringParam("userid", userId);

		return BusinessLogicalProtocol.buildContent(pp);
	}

	@Override
	public final BaseRequest createRequest()
	{
		return new XmlRequest(name, new UpdateUserDownloadRingStatusParser());
	}
}
