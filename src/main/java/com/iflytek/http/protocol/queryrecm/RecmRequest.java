/*
 * Builds a related-ringtone query (request type 306, name "recm", path "resource") and hands its
 * reply to RecmResponseParser. The constructor fixes the query type and stores the id, page index
 * and remark. getParams combines those with the app id, app version and the account's operation
 * type, and keeps the result for reuse.
 */
package com.iflytek.http.protocol.queryrecm;

import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.EncryptedParamsProtocol;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.AppVersionUtils;

/**
 * 相关铃声查询请求
 * 
 *
 */
public final class RecmRequest extends EncryptedParamsProtocol {

	/**
	 * 网络请求参数
	 */
	private ProtocolParams params;
	
	/**
	 * 查询类型
	 */
	private int type = 1;
	
	/**
	 * 对应类型下的id信息
	 */
	private String id = "0";
	
	/**
	 * 页码
	 */
	private int pageIndex = 0;
	
	/**
	 * 分页大小
	 */
	private int pageSize = 20;
	
	/**
	 * 备注信息
	 */
	private String remark = "0";

	/**
	 * 
	 * @param id 对应类型下面的id信息
	 * @param pageIndex 页码
	 * @param remark 备注信息
	 */
	public RecmRequest(String id, int pageIndex, String remark) {
		requestType = 306;
		name = "recm";
		apiPath = "resource";
		// The constructor always overwrites type with 2, so the field's initial value of 1 is
		// never sent by this class.
		type = 2;
		this.id = id;
		this.pageIndex = pageIndex;
		this.remark = remark;
	}

	@Override
	protected ProtocolParams getParams() {
		// Parameters are built on the first call and the same object is returned on every later
		// call.
		if (params == null) {
			// Defaults to "0" when either the config info or its account info is null, so the "ct"
			// parameter is always sent.
			String opttype = "0";
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			if (null != configInfo) {
				AccountInfo accountInfo = configInfo.getAccountInfo();
				if (null != accountInfo) {
					opttype = accountInfo.mOptType + "";
				}
			}
			params = new ProtocolParams();
			params.addStringParam("a", AppConfig.getMscAppId()); 
			params.addStringParam("v", AppVersionUtils.getVersionName(MyApplication.getInstance().getApplicationContext()));
			params.addStringParam("ct", opttype);
			
			params.addIntParam("tp", type);
			params.addStringParam("id", id);
			params.addStringParam("rem", remark);
			params.addIntParam("px", pageIndex);
			params.addIntParam("ps", pageSize);
		}
		return params;
	}

	@Override
	public String getContent() {
		// There is no body content; the request is carried entirely by the parameters from
		// getParams.
		return null;
	}

	@Override
	public XmlResultParser createResultParser() {
		return new RecmResponseParser();
	}
}
