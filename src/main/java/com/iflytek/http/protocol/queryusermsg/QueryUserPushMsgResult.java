/*
 * Holds one page of user push messages, each wrapped with its sender, send time and read flag,
 * with paging fields from BasePageResult. The message list starts empty rather than null, so
 * callers can iterate it without a null check.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户消息列表结果（分页）
 */
public class QueryUserPushMsgResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 一条用户消息：消息内容、发送者、时间与是否已读
	 */
	public static class BaiduUserPushMessageWrapper implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 消息内容 */
		public BaiduPushMessage mMessage;

		/** 发送者 */
		public AuthorItem mSendAuthor;

		/** 发送时间 */
		public String mCreatedTime;

		/** 是否已读 */
		public boolean mIsRead;
	}

	/**
	 * 消息列表
	 */
	public ArrayList<BaiduUserPushMessageWrapper> mMessageList = new ArrayList<BaiduUserPushMessageWrapper>();
}
