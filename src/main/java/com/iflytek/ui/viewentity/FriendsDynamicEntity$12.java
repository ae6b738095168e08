/*
 * Runs on the UI thread when storage space runs out. It resets the adapter's progress to 0,0 and
 * its download state to 0, then shows the no-storage toast.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.LogUtil;

class FriendsDynamicEntity$12 implements Runnable
{

    @Override
    public void run()
    {
        entity.mAdapter.updateDownloadProgress(0, 0);
        LogUtil.logError("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
        entity.mAdapter.setDownloadState(0);
        entity.toast(R.string.sd_no_storage_tips, "FriendsDynamicEntity::8");
    }

    final FriendsDynamicEntity entity;

    FriendsDynamicEntity$12(FriendsDynamicEntity friendsdynamicentity)
    {
        entity = friendsdynamicentity;
    }
}
