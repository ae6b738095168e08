/*
 * Builds the ring search request. The constructor picks the transport once: an offline request
 * reading localPath when that path is set and free flow is unavailable, otherwise an XML network
 * request. createRequest returns that same instance on each call. getContent turns the search
 * terms, flags, account operator and paging into the "qpm" content, or returns an empty string
 * when no network body should be sent.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * 搜索彩铃协议
 * 
 */
public final class SearchRingProtocol extends PagedProtocol {

	public String vssid;
	public String log;
	private String keyword;
	private String singer;
	private String song;
	private String wordFrom = "2";
	private String searchSid;
	private String searchType = "1";
	private boolean hotOnly;
	public boolean onlyCr=false;
	
	private String localPath;
	
	/**
	 * Fixed in the constructor, and getContent checks its type to decide whether to build a body.
	 */
	private BaseRequest protocol;
	/*
	 * 识别容错标志，true说明需要容错，false不需要容错
	 */
	private boolean tolerance;

	public SearchRingProtocol(String keyword, String singer, String song,
			String searchType, String searchSid, boolean hotOnly,
			String wordFrom, String localPath, boolean tolerance) {
		super();
		this.localPath = localPath;
		this.name = "searchring";
		this.requestType = 196;
		this.keyword = keyword;
		this.singer = singer;
		this.song = song;
		this.searchType = searchType;
		this.searchSid = searchSid;
		this.hotOnly = hotOnly;
		this.wordFrom = wordFrom;
		// Example: a non-blank localPath with free flow unavailable gives the offline request.
		// With free flow available the network request is used even though a path is given.
		if(StringUtils.isNotBlank(localPath) && !FreeFlowHelper.isFreeFlowAvailable(MyApplication.getInstance())) {//使用离线实现协议
			this.protocol = new OfflineSearchRingProtocol(localPath);
		}else {
			this.protocol = new XmlRequest(name, new SearchRingResultParser());
		}
		this.tolerance = tolerance;
	}

	@Override
	public final boolean isStatEnabled() {
		return true;
	}

	@Override
	public final BaseRequest createRequest() {
		return this.protocol;
	}

	@Override
	public final XmlResultParser createResultParser() {
		return new SearchRingResultParser();
	}

	@Override
	public final String getContent() {
		// For types 3 and 4, when both singer and song are blank, an error is logged and the
		// request body is left empty.
		if (("3".equals(searchType) || "4".equals(searchType))// 搜索类型为3或4时，歌名和歌手不能同时为空
				&& StringUtils.isBlank(singer) && StringUtils.isBlank(song)) {
			LogUtil.logError("devuser",
					"原生和哼唱搜索歌曲名和歌手名不能同时为空...");
			return "";
		}
		// The offline request reads a local file, so it gets no body.
		if (this.protocol instanceof OfflineSearchRingProtocol) {
			return "";
		}
		ProtocolParams param = new ProtocolParams();
		// 歌名和歌手都为空时才传关键字
		if (StringUtils.isBlank(singer) && StringUtils.isBlank(song)) {
			param.addStringParam("keyword", keyword);
		}
		param.addStringParam("singer", singer);
		param.addStringParam("song", song);
		param.addStringParam("wordfrom", wordFrom);
		param.addStringParam("searchsid", searchSid);
		param.addStringParam("vssid",vssid);
		param.addStringParam("searchtype", searchType);
		param.addStringParam("log",log);
		// Booleans are sent as "1" or "0".
		param.addStringParam("ishot", hotOnly?"1":"0");
		param.addStringParam("reclog", "1");
		param.addStringParam("istoler", tolerance?"1":"0");
		// onlycr is sent only when set, never as "0".
		if(onlyCr)
		{
			param.addStringParam("onlycr", "1");
		}
		//只有彩铃时才传爱音乐中的内容
		if (UserInfoManager.getInstance() != null) {
			ConfigInfo configInfo = UserInfoManager.getInstance()
				.getConfigInfo();
			if (configInfo != null) {
				AccountInfo accountInfo = configInfo.getAccountInfo();
				if (accountInfo != null
					&& StringUtils.isNotBlank(accountInfo.getCaller())&&onlyCr) {
					param.addStringParam("isdiyring", configInfo.getUserDiyRingStatus2());
					// The operator maps to opttype 1, 2 or 3; any other operator sends an empty
					// opttype.
					switch (configInfo.getOperator()) {
						case ConfigInfo.OPERATOR_CMCC:
							param.addStringParam("opttype", "1");
							break;
						case ConfigInfo.OPERATOR_UNICOM:
							param.addStringParam("opttype", "2");
							break;
						case ConfigInfo.OPERATOR_TELECOM:
							param.addStringParam("opttype", "3");
							break;
						default:
							param.addStringParam("opttype", "");
					}
				}
			}
		}
		
		// The page number is 0 when blank or unparsable. The page size is null when blank and 0
		// when unparsable. For example, page "2" with page size "" passes 2 and null.
		return BusinessLogicalProtocol.buildContent(
						param,
						"qpm",
						getPageId(),
						StringUtils.isBlank(getPage()) ? 0 : NumberUtils.parseInt(
								getPage(), 0),
						StringUtils.isBlank(getPageSize()) ? null : Integer.valueOf(NumberUtils
								.parseInt(getPageSize(), 0)));
	}
}
