/*
 * Listens to one share task for inviting a weibo friend and moves every callback onto the UI
 * thread by posting a runnable through the entity's activity. Each runnable reads the entity, the
 * type string and the friend through this listener. Those three values are fixed when the listener
 * is created and shared by all four callbacks. The callbacks' own string arguments are not passed
 * on.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.share.ShareTask;

class FriendsDynamicEntity$16 implements ShareTask.ShareContentListener
{

    @Override
    public void onShareContentSuccess(String apiName)
    {
        ((FriendsDynamicEntity) (entity)).mActivity.runOnUiThread(new FriendsDynamicEntity$16$1(this));
    }

    @Override
    public void onShareAccessTokenExpired(String accesstoken)
    {
        ((FriendsDynamicEntity) (entity)).mActivity.runOnUiThread(new FriendsDynamicEntity$16$4(this));
    }

    @Override
    public void onShareContentStart(String apiName)
    {
        ((FriendsDynamicEntity) (entity)).mActivity.runOnUiThread(new FriendsDynamicEntity$16$2(this));
    }

    @Override
    public void onShareContentFailed(String apiName)
    {
        ((FriendsDynamicEntity) (entity)).mActivity.runOnUiThread(new FriendsDynamicEntity$16$3(this));
    }

    final FriendsDynamicEntity entity;
    /**
     * The success and expired-token runnables trim this and compare it with "2" and "3".
     */
    final String type;
    final com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend friend;

    FriendsDynamicEntity$16(FriendsDynamicEntity friendsdynamicentity, String s, com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend weibofriend)
    {
        entity = friendsdynamicentity;
        type = s;
        friend = weibofriend;
    }
}
