/*
 * Runnable that hands a friend list to FriendDynamicManager.requestFriendDynamic under the
 * "dymtype_sina" type; WeiboFriendsListener posts it to the manager's handler.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

final class SinaDymTask
    implements Runnable
{

	SinaDymTask(WeiboFriendsListener weibofriendslistener, WeiboFriends weibofriends)
    {
        owner = weibofriendslistener;
        friends = weibofriends;
    }

    @Override
    public final void run()
    {
    	owner.owner.requestFriendDynamic("dymtype_sina", friends);
    }

    final WeiboFriendsListener owner;
    final WeiboFriends friends;
}
