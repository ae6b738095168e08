/*
 * Handles a successful weibo invite on the UI thread. It closes the wait dialog and shows a short
 * toast (duration 0). It then marks the invited friend with status 3, both in the cached friend
 * list for the listener's type and on the friend object itself, and refreshes the friends adapter
 * if there is one.
 */
package com.iflytek.ui.viewentity;

import android.widget.Toast;

import com.iflytek.cache.CacheManager;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;

import java.util.Iterator;
import java.util.List;

class FriendsDynamicEntity$16$1 implements Runnable
{

    @Override
    public void run()
    {
        parent.entity.dismissWaitDialog();
        Toast.makeText(parent.entity.mContext, "\u5FAE\u535A\u9080\u8BF7\u6210\u529F", 0).show();
        WeiboFriends fds = null;
        // Only types "3" and "2" map to a cache key. Any other or null type leaves fds null, so
        // neither the cache nor the friend's status is updated.
        if (parent.type != null && "3".equals(parent.type.trim()))
            fds = CacheManager.loadWeiboFriends("list_type_sinafds");
        else
        if (parent.type != null && "2".equals(parent.type.trim()))
            fds = CacheManager.loadWeiboFriends("list_type_tencfds");
        if (fds != null)
        {
            List<WeiboFriends.WeiboFriend> fdes = fds.getFriendsList();
            Iterator<WeiboFriends.WeiboFriend> iterator = fdes.iterator();

            do
            {
                if (!iterator.hasNext())
                    break;
                WeiboFriends.WeiboFriend fd = iterator.next();
                // Cached accounts are trimmed and compared case-insensitively. Only the first
                // match is set to 3, and the loop also ends when the iterator runs out.
                if (fd.getAccount().trim().equalsIgnoreCase(parent.friend.getAccount()))
                {
                    fd.setStatus(3);
                    break;
                }
            } while (true);
            // The passed-in friend is marked even when no cached entry matched.
            parent.friend.setStatus(3);
            if (parent.entity.mFriendsAdapter != null)
                parent.entity.mFriendsAdapter.notifyDataSetChanged();
        }
    }

    final FriendsDynamicEntity$16 parent;

    FriendsDynamicEntity$16$1(FriendsDynamicEntity$16 listener)
    {
        parent = listener;
    }
}
