/*
 * Plain serializable pair of push identifiers; the fixed serialVersionUID keeps stored copies
 * readable after rebuilds.
 */
package com.iflytek.push;

import java.io.Serializable;

/**
 * 百度推送绑定得到的用户id和通道id，缓存在CacheForEverHelper中
 */
public class BaiduUserInfo implements Serializable {

	private static final long serialVersionUID = 6049617361802513470L;

	public String mBaiduUserID;
	public String mBaiduChannelID;
}
