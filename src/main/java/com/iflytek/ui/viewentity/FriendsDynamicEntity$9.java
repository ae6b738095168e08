package com.iflytek.ui.viewentity;

import com.iflytek.utility.LogUtil;

/**
 * Posted when a download begins. Skipped if the adapter is gone; otherwise the progress is cleared
 * before the state becomes 1.
 */
class FriendsDynamicEntity$9 implements Runnable
{

    @Override
    public void run()
    {
        if (entity.mAdapter != null)
        {
            entity.mAdapter.updateDownloadProgress(0, 0);
            LogUtil.logError("XXXXX", "onDownloadRingring设置为DOWNLOAD_LOADING");
            entity.mAdapter.setDownloadState(1);
        }
    }

    final FriendsDynamicEntity entity;

    FriendsDynamicEntity$9(FriendsDynamicEntity friendsdynamicentity)
    {
        entity = friendsdynamicentity;
    }
}
