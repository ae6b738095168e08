/*
 * Refreshes the percentage text on the detail page's download strip from the music item's
 * downloaded size and file length. It only runs when a music item exists and mOperateRingType is
 * 0, so list-row downloads are left untouched.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ui.helper.PercentFormatter;

class DownloadProgressRunnable implements Runnable
{
    final RingDetailEntity entity;
    
    public DownloadProgressRunnable(RingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void run()
    {
        if( this.entity.mMusicItem != null )
        {
            if( this.entity.mOperateRingType == 0 )
            {
                int curSize =this.entity.mMusicItem.getCurrentDownloadingSize();
                int total = this.entity.mMusicItem.getFileLength();
                this.entity.mDownProgressTv.setText(PercentFormatter.formatPercent(curSize, total));
            }
        }
    }
}
