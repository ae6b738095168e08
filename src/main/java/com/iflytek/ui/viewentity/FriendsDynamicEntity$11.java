/*
 * Runs on the UI thread after a download error. It clears the adapter's progress, puts its
 * download state back to 0 and shows a toast chosen by the flag captured at construction.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.LogUtil;

class FriendsDynamicEntity$11 implements Runnable
{

    @Override
    public void run()
    {
        entity.mAdapter.updateDownloadProgress(0, 0);
        LogUtil.logError("XXXXX", "onError设置为DOWNLOAD_SELECT");
        entity.mAdapter.setDownloadState(0);
        // When the captured flag is true, the busy message is shown. When it is false, the toast
        // points the user at the network instead.
        if (isConnection)
            entity.toast(R.string.system_busy, "FriendsDynamicEntity::6");
        else
            entity.toast(R.string.network_disable_please_check_it, "FriendsDynamicEntity::6");
    }

    final FriendsDynamicEntity entity;
    final boolean isConnection;

    FriendsDynamicEntity$11(FriendsDynamicEntity friendsdynamicentity, boolean flag)
    {
        entity = friendsdynamicentity;
        isConnection = flag;
    }
}
