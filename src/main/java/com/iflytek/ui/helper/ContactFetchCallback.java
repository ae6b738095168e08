/*
 * Turns fetched single-number phone contacts into a friend list, caches the list when it is
 * non-empty, and hands it to FriendDynamicManager's handler so that the phone-friend dynamic query
 * runs on that handler's thread.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.cache.CacheManager;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.List;

public final class ContactFetchCallback implements ContactsFetcher.ContactsFetchListener {
    public ContactFetchCallback(FriendDynamicManager manager) {
        this.manager = manager;
    }

    final FriendDynamicManager manager;

    @Override
    public void onFetcherSingleNubContactsComplete(
            List<SingleNumContactInfo> contacts) {
        if (contacts == null) {
            return;
        }
        WeiboFriends fds = new WeiboFriends();
        for (SingleNumContactInfo contactShowInfo : contacts) {
            // Only 11-character numbers that do not start with 0 are kept; a 10-character number
            // or one beginning with "0" is skipped.
            if (contactShowInfo.getPhoneNumber().startsWith("0")
                    || contactShowInfo.getPhoneNumber().length() != 11) {
                continue;
            }
            WeiboFriends.WeiboFriend friend = new WeiboFriends.WeiboFriend();
            friend.setAccount(contactShowInfo.getPhoneNumber());
            friend.setNickName(contactShowInfo.getContactName());
            fds.addFriends(friend);
        }
        if (fds.hasFdsList()) {
            fds.setAccType("1");
            CacheManager.saveWeiboFriends(fds, "list_type_phonefds");
        }
        // The task is posted even for an empty list, and requestFriendDynamic then returns without
        // sending anything; clearing contactFetcher afterwards drops the manager's reference to
        // the finished fetcher.
        manager.handler
                .post(new FriendsUploadTask(this, fds));
        manager.contactFetcher = null;
    }

    @Override
    public void onFetcherContactsComplete(List<ContactInfo> contacts) {

    }

}
