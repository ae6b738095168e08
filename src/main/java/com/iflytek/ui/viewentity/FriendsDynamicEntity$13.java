/*
 * Does the same reset as the space-error runnable, progress to 0,0 and state to 0, but for an
 * invalid SD card, followed by the check-SD toast.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.LogUtil;

class FriendsDynamicEntity$13 implements Runnable
{

    @Override
    public void run()
    {
        entity.mAdapter.updateDownloadProgress(0, 0);
        LogUtil.logError("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
        entity.mAdapter.setDownloadState(0);
        entity.toast(R.string.please_check_sd, "FriendsDynamicEntity::7");
    }

    final FriendsDynamicEntity entity;

    FriendsDynamicEntity$13(FriendsDynamicEntity friendsdynamicentity)
    {
        entity = friendsdynamicentity;
    }
}
