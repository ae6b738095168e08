/*
 * Refreshes the percentage text of the download area from the music item's own downloaded size and
 * file length, not from callback values. It acts only when a music item exists and
 * mOperateRingType is 0.
 */
package com.iflytek.ui.create;

import com.iflytek.ui.helper.PercentFormatter;

final class DownloadProgressTextTask implements Runnable
{
    final CreateRingDetailEntity entity;

    DownloadProgressTextTask(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public final void run()
    {
        if (entity.mMusicItem != null && entity.mOperateRingType == 0)
        {
            int currentDownloadingSize = entity.mMusicItem.getCurrentDownloadingSize();
            int fileLength = entity.mMusicItem.getFileLength();
            entity.mDownProgressTv.setText(PercentFormatter.formatPercent(currentDownloadingSize, fileLength));
        }
    }
}
