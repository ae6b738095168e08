/*
 * Switches the UI into downloading mode when a ring download begins. For mOperateRingType 0 it
 * sets download state 1, shows the download area in place of the business area and shows a pause
 * control. For 2 it resets an existing comment adapter to progress 0 of 0 in state 1. For 1 it
 * does nothing.
 */
package com.iflytek.ui.create;

import android.view.View;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.LogUtil;

final class DownloadStartTask implements Runnable
{
    final CreateRingDetailEntity entity;

    DownloadStartTask(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public final void run()
    {
        if (entity.mOperateRingType == 0)
        {
            entity.mDownloadState = 1;
            entity.mDownLayout.setVisibility(View.VISIBLE);
            entity.mBizLayout.setVisibility(View.GONE);       

            entity.mDownCtrl.setImageResource(R.drawable.btn_download_control_pause);
        }
        else if (entity.mOperateRingType == 2)
        {
            if (entity.mCommentAdapter != null)
            {
                LogUtil.logError("XXXXX", "onDownloadRingring设置为DOWNLOAD_LOADING");
                entity.mCommentAdapter.updateDownloadProgress(0, 0);
                entity.mCommentAdapter.setDownloadState(1);
            }
        }
        else if (entity.mOperateRingType == 1)
        {
        }
    }
}
