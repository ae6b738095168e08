package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.LogUtil;

import java.io.File;

/**
 * Posted when a ring download ends: resets the adapter and offers the local ring dialog for the
 * downloaded file.
 */
class FriendsDynamicEntity$14 implements Runnable
{

    @Override
    public void run()
    {
        entity.mAdapter.setDownloadState(0);
        entity.mAdapter.notifyDataSetChanged();
        String resourceName = entity.mMusicItem.getFileName();
        StoragePaths.getInstance();
        // The path is the ring directory with the item's file name appended, so the dialog only
        // opens if that exact file exists.
        String resPath = (new StringBuilder(String.valueOf(StoragePaths.getRingDir()))).append(resourceName).toString();
        if ((new File(resPath)).exists())
        {
            // No dialog when mIsDownloadQieZi is set.
            if (!entity.mIsDownloadQieZi)
            {
                entity.mSetLocalRingDlg = new LocalRingDialog(entity.mActivity, null, 103, entity.mDownloadDymInfo.mResItem, resPath, resourceName, entity.mUIHandler, entity);
                entity.mSetLocalRingDlg.showDialog();
            }
        } else
        {
            LogUtil.logError("devuser", "不应该到这里，这是一个BUG");
        }
    }

    final FriendsDynamicEntity entity;

    FriendsDynamicEntity$14(FriendsDynamicEntity friendsdynamicentity)
    {
        entity = friendsdynamicentity;
    }
}
