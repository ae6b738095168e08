/*
 * Applies one progress report of curSize out of total to the place named by mOperateRingType. That
 * is the comment list adapter, the recommendation list adapter, or the detail page's percentage
 * text and bar.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ui.helper.PercentFormatter;

class ProgressUpdateRunnable implements Runnable
{
    final int total;
    final int curSize;
    final RingDetailEntity entity;
    
    public ProgressUpdateRunnable(RingDetailEntity entity, int curSize, int total)
    {
        this.entity = entity;
        this.curSize = curSize;
        this.total = total;
    }

    @Override
    public void run()
    {
        if( this.entity.mOperateRingType == 2 )
        {
            // Rows already in state 2 are skipped. Only every fifth report is forwarded, through
            // mProgressTick, which both list branches share: reports 1, 6 and 11 update the row,
            // while 2 to 5 only advance the counter.
            if( this.entity.mCommentAdapter.downloadState != 2 )
            {
                //每5次才更新一次
                if( this.entity.mProgressTick == 0 )
                {
                    this.entity.mCommentAdapter.updateDownloadProgress(curSize, total );
                }
                this.entity.mProgressTick = (this.entity.mProgressTick  + 1) % 5;
            }
        }
        else if( this.entity.mOperateRingType == 1 )
        {
            if( this.entity.mRingAdapter.downloadState != 2 )
            {
                if( this.entity.mProgressTick == 0 )
                {
                    this.entity.mRingAdapter.setDownloadProgress(curSize, total );
                }
                this.entity.mProgressTick = (this.entity.mProgressTick  + 1) % 5;
            }
        }
        else if( this.entity.mOperateRingType == 0 )
        {
            this.entity.mDownProgressTv.setText(PercentFormatter.formatPercent(curSize, total));
            // The bar's max is reset to total on each report, so setProgress(curSize) always shows
            // the current fraction.
            this.entity.mDownBar.setMax(total);
            this.entity.mDownBar.setProgress(curSize);
        }
    }
}
