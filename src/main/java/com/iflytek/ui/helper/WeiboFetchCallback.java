/*
 * Tencent Weibo friend-list listener owned by FriendDynamicManager: an expired token clears the
 * saved Tencent authorization, and a completed fetch is posted as a TencentDymTask to the
 * manager's handler.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper;

final class WeiboFetchCallback implements TencentWeiboShareHelper.WbFdsListener {
    final FriendDynamicManager manager;

    WeiboFetchCallback(FriendDynamicManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onGetWbFdsTokenExpired() {
        TencentWeiboShareHelper.saveTencentAuthorizeStatus(manager.context, false);
    }

    @Override
    public final void onGetWbFdsSuccess(WeiboFriends rsp) {
        
    }

    @Override
    public final void onGetWbFdsStart() {

    }

    @Override
    public final void onGetWbFdsFailed() {

    }

    @Override
    public final void onGetWbFdsComplete(WeiboFriends rsp) {
        // Skipped once any Tencent cancel has set tencentCancelled, including the cancel made
        // before each Tencent request.
        if (manager.tencentCancelled) {
            return;
        }
        manager.handler.post(new TencentDymTask(this, rsp));
    }

}
