/*
 * Tears down, on the UI thread, the state of a request of the given type. It closes the wait
 * dialog, cancels the current request, completes the list's refresh and stops that type's timer,
 * then shows an empty view if nothing is loaded.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;
import com.iflytek.phoneshow.R;

class FriendsDynamicEntity$5 implements Runnable
{

    @Override
    public void run()
    {
        entity.dismissWaitDialog();
        entity.cancelReuqest();
        // Type -129 also cancels the refresh request. The list's refresh is completed for every
        // type by the unconditional call below.
        if (-129 == requestTypeId)
        {
            entity.mDynamicLv.onRefreshComplete();
            entity.cancelRefreshRequest();
        } else
        if (-1 == requestTypeId)
            entity.mDynamicLv.onRefreshComplete();
        else
        if (-203 == requestTypeId)
            entity.mDynamicLv.onRefreshComplete();
        entity.mDynamicLv.onRefreshComplete();
        entity.stopTimer(requestTypeId);
        QueryFriendDynamicResult result = entity.getResult();
        // The empty image with the network-failure tip appears only when there is no result or it
        // is empty. A non-empty result stays visible.
        if (result == null || result.isEmpty())
            entity.showEmptyImage(true, entity.mContext.getString(R.string.net_fail_tip));
    }

    final FriendsDynamicEntity entity;
    final int requestTypeId;

    FriendsDynamicEntity$5(FriendsDynamicEntity friendsdynamicentity, int i)
    {
        entity = friendsdynamicentity;
        requestTypeId = i;
    }
}
