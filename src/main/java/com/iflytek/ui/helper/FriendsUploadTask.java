/*
 * Runs on the manager's handler thread after ContactFetchCallback posts it, and sends the fetched
 * phone friends for a dynamic query unless phone requests are marked cancelled.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;

final class FriendsUploadTask implements Runnable {
    final ContactFetchCallback callback;
    final WeiboFriends friends;

    FriendsUploadTask(ContactFetchCallback callback, WeiboFriends friends) {
        this.callback = callback;
        this.friends = friends;
    }

    @Override
    public final void run() {
        // This flag is also set by the cancel that each phone request makes before it is sent.
        if (callback.manager.phoneCancelled) {
            return;
        }
        callback.manager.requestFriendDynamic("dymtype_phone", friends);
    }
}
