/*
 * Singleton that queries friend dynamics for the phone, Sina and Tencent feeds, stores the newest
 * result for each feed through CacheForEverHelper, and broadcasts when a newer result arrives.
 * requestFriendDynamic sends one POST per feed, tagged with request type -1, -2 or -3, after
 * cancelling that feed's pending request. Responses come back to onHttpRequestCompleted, which
 * also handles type 171 for the enjoy feed. A response counts as new when the feed had no cached
 * entries or when its first dynamic ID differs from the cached first ID; the matching *Updated
 * flag is then set. FriendsUploadTask reads phoneCancelled and WeiboFetchCallback reads
 * tencentCancelled before doing any work.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicProtocol;
import com.iflytek.http.protocol.queryfrienddynamic.FriendsDymInfo2;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.sharehelper.TencentWeiboShareHelper;
import com.iflytek.ui.viewentity.MyFriendsEntity;
import com.iflytek.utility.ContactsFetcher;

public final class FriendDynamicManager implements HttpRequestListener{
    /**
     * Used to send the new-dynamics broadcast; this class never assigns it, so it must be set
     * before a newer result arrives.
     */
    public Context context;
    private static FriendDynamicManager instance;
    /**
     * Each flag is set to true when a newer result is saved for its feed, and this class never
     * resets them.
     */
    public boolean phoneUpdated = false;
    public boolean sinaUpdated = false;
    public boolean tencentUpdated = false;
    public boolean enjoyUpdated = false;
    /**
     * Created with the singleton, so it posts to the looper of the thread that first calls
     * getInstance; that thread must have a Looper.
     */
    Handler handler = new Handler();
    /**
     * The pending request for each feed; null when none is outstanding or after a cancel.
     */
    BaseRequest phoneRequest;
    BaseRequest sinaRequest;
    BaseRequest tencentRequest;
    /**
     * Set by every cancel call, including the one requestFriendDynamic makes before sending and
     * the ones made after a handled response or an error.
     */
    boolean phoneCancelled = false;
    boolean sinaCancelled = false;
    boolean tencentCancelled = false;

    /**
     * Held while a contact fetch runs; ContactFetchCallback clears it when the fetch completes.
     */
    public ContactsFetcher contactFetcher;
    public String pendingAccount = null;
    public TencentWeiboShareHelper.WbFdsListener weiboListener = new WeiboFetchCallback(this);
    public TencentWeiboShareHelper.WbFdsListener weiboFetchListener = new WeiboFriendsListener(this);

    /**
     * 单例：获取实例入口
     */
    public static FriendDynamicManager getInstance(){
        // The first call decides which thread's looper the handler uses.
        if(instance == null){
            instance = new FriendDynamicManager();
        }
        return instance;
    }

    /**
     * 取消手机联系人的请求
     */
    public final void cancelPhoneRequest() {
        // Stops and forgets any outstanding request; the cancelled flag is set even when no
        // request was pending.
        if (phoneRequest != null) {
            phoneRequest.stop();
            phoneRequest = null;
        }
        phoneCancelled = true;
    }

    /**
     * 取消新浪微博联系人的请求
     */
    public final void cancelSinaRequest() {
        if (sinaRequest != null) {
            sinaRequest.stop();
            sinaRequest = null;
        }
        sinaCancelled = true;
    }

    /**
     * 取消腾讯微博联系人的请求
     */
    public final void cancelTencentRequest() {
        if (tencentRequest != null) {
            tencentRequest.stop();
            tencentRequest = null;
        }
        tencentCancelled = true;
    }

    /**
     * Sends a friend list to query friend dynamics for one feed, replacing any pending request for
     * that feed. A request is built only when a cached result already exists for the feed.
     */
    final void requestFriendDynamic(String dymType, WeiboFriends fds) {
        // A null or empty friend list sends nothing.
        if (fds == null || fds.getListSize() <= 0) {
            return;
        }
        String userid = null;
        UserInfoManager userInfoManager = UserInfoManager.getInstance();

        AccountInfo accountinfo = userInfoManager.getConfigInfo().getAccountInfo();
        // userid stays null for Sina and Tencent when there is no account. The phone feed is cached under the id "123".
        if ("dymtype_phone"
                .equalsIgnoreCase(dymType)) {
            userid = "123";
        }
        else if (accountinfo != null) {
            if ("dymtype_sina"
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
        if (oldResult == null) {
            return;
        }
        QueryFriendDynamicProtocol protocol = new QueryFriendDynamicProtocol(
                fds);
        if ("dymtype_phone"
                .equalsIgnoreCase(dymType)) {
            // The negative request type routes the response back to the right case in
            // onHttpRequestCompleted and onHttpRequestError.
            protocol.requestType = -1;
            // Cancelling first keeps at most one phone request outstanding, and it also sets
            // phoneCancelled.
            cancelPhoneRequest();
            // This manager is the listener, so the response reaches onHttpRequestCompleted with
            // request type -1.
            phoneRequest = ProtocolRequests.buildPostRequest(protocol, this, protocol.getContent());
        }
        else if ("dymtype_sina"
                .equalsIgnoreCase(dymType)) {
            protocol.requestType = -2;
            cancelSinaRequest();
            sinaRequest = ProtocolRequests.buildPostRequest(protocol, this, protocol.getContent());
        }
        else if ("dymtype_tencent"
                .equalsIgnoreCase(dymType)) {
            protocol.requestType = -3;
            cancelTencentRequest();
            tencentRequest = ProtocolRequests.buildPostRequest(protocol, this, protocol.getContent());
        }
    }

    @Override
    public final void onHttpRequestCompleted(BaseResult result, int requestType, StatItem statItem) {
        // A null or unsuccessful result returns without cancelling the feed's pending request.
        if (result == null || !result.requestSuccess()) {
            return;
        }
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        AccountInfo accountinfo = userInfoManager.getConfigInfo().getAccountInfo();
        boolean bNewDymFound = false;
        // The cast throws ClassCastException for any other result type.
        QueryFriendDynamicResult dymresult = (QueryFriendDynamicResult) result;
        // The do/while(false) lets break jump to the broadcast check; an empty response breaks out
        // with nothing saved.
        do {
            if (dymresult.size() <= 0) {
                break;
            }
            switch (requestType) {
            // 手机联系人请求
            case -1: {
                do {
                    FriendsDymInfo2 old = null;
                    QueryFriendDynamicResult oldResult = CacheForEverHelper.loadFriendDynamic(
                            "dymtype_phone", "123");
                    // With no cached entries, the new result is saved as it is and counts as new.
                    if (oldResult != null && oldResult.size() > 0) {
                        old = oldResult.mDymList.get(0);
                    }
                    else {
                    	bNewDymFound = true;
                        phoneUpdated = true;
                        CacheForEverHelper.saveFriendDynamic(dymresult,
                                "dymtype_phone", "123");
                        break;
                    }

                    // Only the first dynamic of each list is compared; for example, a cached first
                    // ID of "d1" and a new first ID of "d1" mean nothing changed.
                    FriendsDymInfo2 newdym = dymresult.mDymList.get(0);
                    if (old != null && newdym != null) {
                        String oldstr = old.mDymID;
                        String newstr = newdym.mDymID;
                        // An unchanged first ID returns from the method, so neither the cancel
                        // below nor the broadcast runs, and phoneRequest stays set.
                        if (oldstr != null && oldstr.equals(newstr)) {
                            return;
                        }
                    }
                    bNewDymFound = true;
                    phoneUpdated = true;
                    CacheForEverHelper.saveFriendDynamic(dymresult,
                            "dymtype_phone", "123");
                } while (false);
                // Clears phoneRequest after a handled response and sets phoneCancelled.
                cancelPhoneRequest();
            }
                break;
            // 新浪联系人动态
            case -2: {
                do {
                    FriendsDymInfo2 old = null;
                    // Without an account there is no cache key, so the response is dropped; the
                    // break still reaches cancelSinaRequest.
                    if (accountinfo == null) {
                        break;
                    }
                    QueryFriendDynamicResult oldResult = CacheForEverHelper
                            .loadFriendDynamic("dymtype_sina", accountinfo.getSinaAccount());
                    if (oldResult != null && oldResult.size() > 0) {
                        old = oldResult.mDymList.get(0);
                    }
                    else {
                    	bNewDymFound = true;
                        sinaUpdated = true;
                        CacheForEverHelper.saveFriendDynamic(dymresult,
                                "dymtype_sina",
                                accountinfo.getSinaAccount());
                        break;
                    }

                    FriendsDymInfo2 newdym = dymresult.mDymList.get(0);
                    if (old != null && newdym != null) {
                        String oldstr = old.mDymID;
                        String newstr = newdym.mDymID;
                        if (oldstr != null && oldstr.equals(newstr)) {
                            return;
                        }
                    }
                    bNewDymFound = true;
                    sinaUpdated = true;
                    CacheForEverHelper.saveFriendDynamic(dymresult,
                            "dymtype_sina",
                            accountinfo.getSinaAccount());
                } while (false);
                cancelSinaRequest();
            }
                break;

            // 腾讯微博联系人动态
            case -3: {
                do {
                    FriendsDymInfo2 old = null;
                    // Follows the same account rule as Sina, with the cache keyed by the Tencent
                    // account.
                    if (accountinfo == null) {
                        break;
                    }
                    QueryFriendDynamicResult oldResult = CacheForEverHelper
                            .loadFriendDynamic("dymtype_tencent", accountinfo.getTencentAccount());
                    if (oldResult != null && oldResult.size() > 0) {
                        old = oldResult.mDymList.get(0);
                    }
                    else {
                    	bNewDymFound = true;
                        tencentUpdated = true;
                        CacheForEverHelper.saveFriendDynamic(dymresult,
                                "dymtype_tencent",
                                accountinfo.getTencentAccount());
                        break;
                    }

                    FriendsDymInfo2 newdym = dymresult.mDymList.get(0);
                    if (old != null && newdym != null) {
                        String oldstr = old.mDymID;
                        String newstr = newdym.mDymID;
                        if (oldstr != null && oldstr.equals(newstr)) {
                            return;
                        }
                    }
                    bNewDymFound = true;
                    tencentUpdated = true;
                    CacheForEverHelper.saveFriendDynamic(dymresult,
                            "dymtype_tencent",
                            accountinfo.getTencentAccount());
                } while (false);
                cancelTencentRequest();
            }                             
                break;
            // requestFriendDynamic never produces type 171; its results are keyed by the account
            // id, and unlike the other feeds no pending request is cancelled afterwards.
            case 171: {
                do {
                    FriendsDymInfo2 old = null;
                    if (accountinfo == null) {
                        break;
                    }
                    QueryFriendDynamicResult oldResult = CacheForEverHelper
                            .loadFriendDynamic("dymtype_enjoy", accountinfo.mId);
                    if (oldResult != null && oldResult.size() > 0) {
                        old = oldResult.mDymList.get(0);
                    }
                    else {
                    	bNewDymFound = true;
                        enjoyUpdated = true;
                        CacheForEverHelper.saveFriendDynamic(dymresult,
                                "dymtype_enjoy",
                                accountinfo.mId);
                        break;
                    }

                    FriendsDymInfo2 newdym = dymresult.mDymList.get(0);
                    if (old != null && newdym != null) {
                        String oldstr = old.mDymID;
                        String newstr = newdym.mDymID;
                        if (oldstr != null && oldstr.equals(newstr)) {
                            return;
                        }
                    }
                    bNewDymFound = true;
                    enjoyUpdated = true;
                    CacheForEverHelper.saveFriendDynamic(dymresult,
                            "dymtype_enjoy",
                            accountinfo.mId);
                } while (false);
            }                                
                break;
            default:
                break;
            }
        } while (false);
        // The broadcast carries no extras; the public *Updated flags record which feed changed.
        if (bNewDymFound) {
            Intent intent = new Intent();
            intent.setAction(MyFriendsEntity.ACITON_HAS_NEW_FRIENDS_DYNAMIC);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public final void onHttpRequestError(int errorcode, int requestType,
            String errormsg, StatItem statItem) {
        // Only the three feed types clear their request on error; type 171 and any other type are
        // ignored, and no broadcast is sent.
        switch (requestType) {
        // 手机联系人
        case -1:
            cancelPhoneRequest();
            break;
        // 新浪微博
        case -2:
            cancelSinaRequest();
            break;
        // 腾讯微博
        case -3:
            cancelTencentRequest();
            break;
        }
    }
}
