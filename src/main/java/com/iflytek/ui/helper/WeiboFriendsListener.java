/*
 * Listens for friend-list results and forwards a completed list to FriendDynamicManager.
 * onGetWbFdsComplete posts a SinaDymTask to the manager's handler, so requestFriendDynamic runs on
 * that handler's thread. The start, success and failure callbacks do nothing.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper;

final class WeiboFriendsListener
    implements TencentWeiboShareHelper.WbFdsListener
{

	WeiboFriendsListener(FriendDynamicManager dymanicmanager)
    {
        owner = dymanicmanager;
    }

    @Override
    public final void onGetWbFdsComplete(WeiboFriends weibofriends)
    {
        // When sinaCancelled is set, the result is dropped and nothing is posted.
        if(owner.sinaCancelled)
        {
            return;
        } else
        {
            owner.handler.post(new SinaDymTask(this, weibofriends));
            return;
        }
    }

    @Override
    public final void onGetWbFdsFailed()
    {
    }

    @Override
    public final void onGetWbFdsStart()
    {
    }

    @Override
    public final void onGetWbFdsSuccess(WeiboFriends weibofriends)
    {
    }

    @Override
    public final void onGetWbFdsTokenExpired()
    {
        TencentWeiboShareHelper.doNothing();
    }

    final FriendDynamicManager owner;

}
