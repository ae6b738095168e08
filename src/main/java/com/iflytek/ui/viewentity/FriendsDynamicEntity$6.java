package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper;

/**
 * Callbacks for fetching Tencent weibo friends. Result callbacks are posted to the UI thread.
 */
class FriendsDynamicEntity$6
    implements TencentWeiboShareHelper.WbFdsListener
{

    @Override
    public void onGetWbFdsTokenExpired()
    {
        ((FriendsDynamicEntity) (entity)).mActivity.runOnUiThread(new FriendsDynamicEntity$6$1(this));
    }

    @Override
    public void onGetWbFdsSuccess(WeiboFriends fds)
    {
        ((FriendsDynamicEntity) (entity)).mActivity.runOnUiThread(new FriendsDynamicEntity$6$2(this, fds));
    }

    @Override
    public void onGetWbFdsStart()
    {
        // Unlike the other callbacks this is not posted through runOnUiThread, so it runs on the
        // caller's thread.
        entity.showWaitDialog(60000, true, 0);
    }

    @Override
    public void onGetWbFdsFailed()
    {
        ((FriendsDynamicEntity) (entity)).mActivity.runOnUiThread(new FriendsDynamicEntity$6$3(this));
    }

    /**
     * Success and failure already handle the UI; nothing is done here.
     */
    @Override
    public void onGetWbFdsComplete(WeiboFriends fds)
    {
    }

    final FriendsDynamicEntity entity;

    FriendsDynamicEntity$6(FriendsDynamicEntity friendsdynamicentity)
    {
        entity = friendsdynamicentity;
    }
}
