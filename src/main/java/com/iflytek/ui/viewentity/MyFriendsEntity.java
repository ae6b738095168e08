/*
 * Holds the broadcast action sent when a friend has new updates; the action carries the app code,
 * so each app build gets its own action.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.clientinfo.ClientInfo;

/**
 * 我的好友：登录后发现好友有新动态时发出的广播。
 */
public final class MyFriendsEntity {

	/** 好友有新动态的广播 */
	public static final String ACITON_HAS_NEW_FRIENDS_DYNAMIC = "has_new_friends_dynamic_"
			+ ClientInfo.getInstance().appCode;

	/**
	 * Private so the class is used only as a holder for its constant.
	 */
	private MyFriendsEntity() {
	}
}
