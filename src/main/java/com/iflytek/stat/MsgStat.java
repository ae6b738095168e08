/*
 * Statistics event for a message, reported as type 70011.
 */
package com.iflytek.stat;

/**
 * 消息统计：消息代码、行为、是否下发、步骤，可带产品编码和铃音长度
 */
public class MsgStat extends BaseStat {

	public String msgType;
	public String code;
	public String ret;
	public String step;
	public String productCode;
	public String ringLen;

	public MsgStat(String msgType, String code, String ret, String step) {
		// The four-argument form leaves productCode and ringLen null, so EvtStatProtocol writes no
		// elements for them.
		this(msgType, code, ret, step, null, null);
	}

	public MsgStat(String msgType, String code, String ret, String step, String productCode, String ringLen) {
		this.msgType = msgType;
		this.code = code;
		this.ret = ret;
		this.step = step;
		this.productCode = productCode;
		this.ringLen = ringLen;
	}

	@Override
	protected String getType() {
		return "70011";
	}
}
