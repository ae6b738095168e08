package com.iflytek.ui.helper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicProtocol;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;
import com.iflytek.ui.UserInfoManager;

/**
 * Sends the phone friend list to query friend dynamics, replacing any pending request for that
 * feed.
 */
final class FriendsUploadTask implements Runnable {
    final ContactFetchCallback callback;
    final WeiboFriends friends;

    FriendsUploadTask(ContactFetchCallback callback, WeiboFriends friends) {
        this.callback = callback;
        this.friends = friends;
    }

    @Override
    public final void run() {
        // Skipped once the phone request was cancelled. The flag is never cleared.
        if (callback.manager.phoneCancelled) {
            return;
        }
        WeiboFriends fds = friends;
        // dymType is fixed to the phone feed, so only the first branch of each chain below runs.
        String dymType = "dymtype_phone";
        do {
            if (fds == null || fds.getListSize() <= 0) {
                break;
            }
            String userid = null;
            UserInfoManager userInfoManager = UserInfoManager.getInstance();

            AccountInfo accountinfo = userInfoManager.getConfigInfo().getAccountInfo();
            // userid stays null when there is no account. The phone id "123" matches the one
            // FriendDynamicManager caches under.
            if (accountinfo != null) {
                if ("dymtype_phone"
                        .equalsIgnoreCase(dymType)) {
                    userid = "123";
                }
                else if ("dymtype_sina"
                        .equalsIgnoreCase(dymType)) {
                    userid = accountinfo.getSinaAccount();
                }
                else if ("dymtype_tencent"
                        .equalsIgnoreCase(dymType)) {
                    userid = accountinfo.getTencentAccount();
                }
            }
            QueryFriendDynamicResult oldResult = CacheForEverHelper
                    .loadFriendDynamic(dymType, userid);
            // A request is built only when a cached result already exists for this feed.
            if (oldResult == null) {
                break;
            }
            QueryFriendDynamicProtocol protocol = new QueryFriendDynamicProtocol(
                    fds);
            if ("dymtype_phone"
                    .equalsIgnoreCase(dymType)) {
                protocol.requestType = -1;
                // Stops any pending phone request before storing the new one. This also sets
                // phoneCancelled.
                callback.manager.cancelPhoneRequest();                
                // The manager is the listener, so the response reaches onHttpRequestCompleted with
                // request type -1.
                callback.manager.phoneRequest = ProtocolRequests.buildPostRequest(protocol,callback.manager,protocol.getContent());
            }
            else if ("dymtype_sina"
                    .equalsIgnoreCase(dymType)) {
                protocol.requestType = -2;
                callback.manager.cancelSinaRequest();               
                callback.manager.sinaRequest = ProtocolRequests.buildPostRequest(protocol,callback.manager,protocol.getContent());
            }
            else if ("dymtype_tencent"
                    .equalsIgnoreCase(dymType)) {
                protocol.requestType = -3;
                callback.manager.cancelTencentRequest();
                callback.manager.tencentRequest = ProtocolRequests.buildPostRequest(protocol,callback.manager,protocol.getContent());
            }
        } while (false);
    }
}
