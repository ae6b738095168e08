/*
 * Pushes one download progress update to the view chosen by mOperateRingType: the comment adapter
 * for 2, the detail view's percentage text and bar for 0, and nothing visible for 1.
 */
package com.iflytek.ui.create;

import com.iflytek.ui.helper.PercentFormatter;

final class DownloadProgressTask implements Runnable
{
    final int progress;
    final int max;
    final CreateRingDetailEntity entity;

    DownloadProgressTask(CreateRingDetailEntity entity, int progress, int max)
    {
        this.entity = entity;
        this.progress = progress;
        this.max = max;
    }

    @Override
    public final void run()
    {
        if (entity.mOperateRingType == 2)
        {
            // Once the adapter reports state 2, progress updates stop.
            if (entity.mCommentAdapter.downloadState != 2)
            {
                // mProgressTick cycles 0 to 4, so only every fifth call reaches the adapter: ticks
                // 0,1,2,3,4,0 update on the first and sixth calls.
                if (entity.mProgressTick == 0)
                {
                    entity.mCommentAdapter.updateDownloadProgress(progress, max);
                }
                entity.mProgressTick = (entity.mProgressTick + 1) % 5;
            }
        }
        else if (entity.mOperateRingType == 1)
        {
            entity.mProgressTick = (entity.mProgressTick + 1) % 5;
        }
        else if (entity.mOperateRingType == 0)
        {
            entity.mDownProgressTv.setText(PercentFormatter.formatPercent(progress, max));
            entity.mDownBar.setMax(max);
            entity.mDownBar.setProgress(progress);
        }
    }
}
