/*
 * Statistics event for searching, reported as type 70021. The long constructor takes the keyword,
 * search id and result count from a search result and keeps only the id of the ring item it is
 * given. The two-argument form sets just flag and code and leaves every other field null.
 */
package com.iflytek.stat;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;

/**
 * 搜索统计：搜索词、结果数与所操作的铃音；只带标志和代码时记录进入搜索
 */
public class SearchStat extends BaseStat {

	private static final long serialVersionUID = -3317925843460271630L;

	public String key;
	public String sid;
	public String cnt;
	public String status;
	public String bizID;
	public String bizTitle;
	public String resource;
	public String ringId;
	public String ret;
	public String code;
	public String opt;
	public String msg;
	public String from;
	public String version;
	public String searchType;
	public String flag;

	public SearchStat(SearchRingResult result, String status, String bizID, String bizTitle, String resource,
			RingResItem ringItem, String ret, String code, String opt, String msg, String from, String version,
			String searchType) {
		if (result != null) {
			this.key = result.mKeyWord;
			this.sid = result.mSearchSid;
			// cnt is the result's ringSize as text, for example "12"; with a null result, key, sid
			// and cnt stay null.
			this.cnt = String.valueOf(result.ringSize());
		}
		this.status = status;
		this.bizID = bizID;
		this.bizTitle = bizTitle;
		this.resource = resource;
		if (ringItem != null) {
			// Only the ring's id is kept, not the item itself.
			this.ringId = ringItem.getId();
		}
		this.ret = ret;
		this.code = code;
		this.opt = opt;
		this.msg = msg;
		this.from = from;
		this.version = version;
		this.searchType = searchType;
	}

	public SearchStat(String flag, String code) {
		this.flag = flag;
		this.code = code;
	}

	@Override
	protected String getType() {
		return "70021";
	}
}
