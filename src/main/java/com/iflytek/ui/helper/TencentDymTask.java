package com.iflytek.ui.helper;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

/**
 * Delivers a Tencent friend list to FriendDynamicManager.access$7100 under the "dymtype_tencent"
 * type when run.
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
    	FriendDynamicManager.access$7100(owner.manager, "dymtype_tencent", friends);
    }

    final WeiboFetchCallback owner;
    final WeiboFriends friends;
}
