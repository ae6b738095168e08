/*
 * Request timing record holding a request name and a duration string. net is set as in ErrStat,
 * where a case-insensitive "wifi" gives "2" and anything else gives "3". sip is set from the
 * application session id. getType returns "70019".
 */
package com.iflytek.stat;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.ui.MyApplication;

public class ReqStat extends BaseStat{	
	/**
	 * 请求名称
	 */
	public String nm;
	/**
	 * 请求耗时
	 */
	public String dur;
	/**
	 * 网络类型。2 WiFi,3 其他
	 */
	public String net;
	/**
	 * 来源标识
	 */
	public String sip;
	
	public ReqStat(String nm,String dur){
		this.nm = nm;
		this.dur = dur;
		if (ClientInfo.getInstance().getNetworkType().equalsIgnoreCase("wifi")) {
			net = "2";
		} else {
			net = "3";
		}
		sip = MyApplication.getInstance().sessionId;
	}
	
	@Override
	protected String getType() {
		return "70019";
	}
}
