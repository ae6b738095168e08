/*
 * Drives pull-to-refresh for the friends dynamic list. Friends type 3 uses the love-person result
 * with its own refresh and load-more calls, while every other type uses the dynamic result and
 * friend list. On every path where no request starts, message 100 is sent to the UI handler, and
 * an exhausted load-more may also show a no-more toast.
 */
package com.iflytek.ui.viewentity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicProtocol;
import com.iflytek.phoneshow.R;

class FriendsDynamicEntity$3 implements PullToRefreshBase.OnRefreshListener2<ListView>
{

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // A pull-down with no previous result does not fetch anything. It only sends message 100.
        if (entity.mFriendsType == 3)
            if (entity.mLovePersonResult == null)
                entity.mUIHandler.obtainMessage(100).sendToTarget();
            else
                entity.refreshEnjoyDymList();
        else
        if (entity.getResult() == null)
        {
            entity.mUIHandler.obtainMessage(100).sendToTarget();
        } else
        {
            WeiboFriends fds = entity.getFriends();
            // A refresh needs a non-null friend list that reports friends; otherwise nothing is
            // requested.
            if (fds != null && fds.hasFdsList())
            {
                QueryFriendDynamicProtocol protocol = new QueryFriendDynamicProtocol(fds);
                // The request type is negated before the request is built, and the same negated
                // value is passed to startTimer, so the timer is keyed by it.
                protocol.requestType = -protocol.requestType;
                // The handle is kept in mRefreshHandler, apart from the entity's other requests.
                entity.mRefreshHandler = ProtocolRequests.buildPostRequest(protocol, entity, protocol.getContent());
                entity.startTimer(protocol.requestType, 0);
            } else
            {
                entity.mUIHandler.obtainMessage(100).sendToTarget();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (entity.mFriendsType == 3)
            if (entity.mLovePersonResult == null)
                entity.mUIHandler.obtainMessage(100).sendToTarget();
            else
            if (entity.mLovePersonResult.hasMore())
                entity.requestMoreLovePersonDymList();
            else
            {
                entity.mUIHandler.obtainMessage(100).sendToTarget();
                entity.toast(R.string.toast_no_more, "");
            }
        else
        if (!entity.requestMoreDym())
        {
            entity.mUIHandler.obtainMessage(100).sendToTarget();
            // The toast is skipped while mRequestMoreIng is set, so a pull during a running
            // load-more only sends message 100.
            if (!((FriendsDynamicEntity) (entity)).mRequestMoreIng)
                entity.toast(R.string.toast_no_more, "");
        }
    }

    final FriendsDynamicEntity entity;

    FriendsDynamicEntity$3(FriendsDynamicEntity friendsdynamicentity)
    {
        entity = friendsdynamicentity;
    }
}
