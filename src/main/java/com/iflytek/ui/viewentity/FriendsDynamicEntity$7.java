package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper;

/**
 * Callbacks for fetching Sina weibo friends. Result callbacks are posted to the UI thread.
 */
class FriendsDynamicEntity$7
    implements TencentWeiboShareHelper.WbFdsListener
{

    @Override
    public void onGetWbFdsTokenExpired()
    {
        ((FriendsDynamicEntity) (entity)).mActivity.runOnUiThread(new FriendsDynamicEntity$7$1(this));
    }

    @Override
    public void onGetWbFdsSuccess(WeiboFriends fds)
    {
        ((FriendsDynamicEntity) (entity)).mActivity.runOnUiThread(new FriendsDynamicEntity$7$2(this, fds));
    }

    @Override
    public void onGetWbFdsStart()
    {
        // Not posted through runOnUiThread, so this runs on the caller's thread.
        entity.showWaitDialog(60000, true, 0);
    }

    @Override
    public void onGetWbFdsFailed()
    {
        ((FriendsDynamicEntity) (entity)).mActivity.runOnUiThread(new FriendsDynamicEntity$7$3(this));
    }

    /**
     * Success and failure already handle the UI; nothing is done here.
     */
    @Override
    public void onGetWbFdsComplete(WeiboFriends fds)
    {
    }

    final FriendsDynamicEntity entity;

    FriendsDynamicEntity$7(FriendsDynamicEntity friendsdynamicentity)
    {
        entity = friendsdynamicentity;
    }
}
