/*
 * Records a "back_top" event through FlowerCollector, using the entity's activity, each time the
 * list's back-to-top control is clicked.
 */
package com.iflytek.ui.viewentity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;

class FriendsDynamicEntity$2 implements PullToRefreshListView.c
{

    @Override
    public void onClickBackTop()
    {
        FlowerCollector.onEvent(((FriendsDynamicEntity) (entity)).mActivity, "back_top");
    }

    final FriendsDynamicEntity entity;

    FriendsDynamicEntity$2(FriendsDynamicEntity friendsdynamicentity)
    {
        entity = friendsdynamicentity;
    }
}
