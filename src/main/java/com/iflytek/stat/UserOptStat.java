/*
 * Statistics event for a user operation, reported as type 70016. The constructor stores its nine
 * strings unchanged, and when EvtStatProtocol writes the event the element is named operReult,
 * spelled as the field is.
 */
package com.iflytek.stat;

/**
 * 用户主动操作
 */
public class UserOptStat extends BaseStat {

	public String flag;
	public String operate;
	public String ring;
	public String bgImgType;
	public String playInfo;
	public String time;
	public String operReult;
	public String msg;
	public String version;

	public UserOptStat(String flag, String operate, String ring, String bgImgType, String playInfo, String time, String operReult, String msg, String version) {
		this.flag = flag;
		this.operate = operate;
		this.ring = ring;
		this.bgImgType = bgImgType;
		this.playInfo = playInfo;
		this.time = time;
		this.operReult = operReult;
		this.msg = msg;
		this.version = version;
	}

	@Override
	protected String getType() {
		return "70016";
	}
}
