package com.iflytek.ui.helper;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

/**
 * Delivers a Tencent friend list to FriendDynamicManager.requestFriendDynamic under the
 * "dymtype_tencent" type when run.
 */
final class TencentDymTask implements Runnable {

	TencentDymTask(WeiboFetchCallback weibofetchcallback, WeiboFriends weibofriends)
    {
        owner = weibofetchcallback;
        friends = weibofriends;
    }

    @Override
    public final void run()
    {
    	owner.manager.requestFriendDynamic("dymtype_tencent", friends);
    }

    final WeiboFetchCallback owner;
    final WeiboFriends friends;
}
