/*
 * Puts the UI into the downloading state for whichever place started the download, chosen by
 * mOperateRingType: 0 is the detail page, 2 the comment list adapter, 1 the recommendation list
 * adapter.
 */
package com.iflytek.ui.viewentity;

import android.view.View;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.LogUtil;

class DownloadStateRunnable implements Runnable
{
    final RingDetailEntity entity;
    
    public DownloadStateRunnable(RingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void run()
    {
        if( this.entity.mOperateRingType == 0 )
        {
            // State 1 means downloading. The download strip replaces the business layout, and the
            // control switches to the pause image.
            this.entity.mDownloadState = 1;
            this.entity.mDownLayout.setVisibility( View.VISIBLE );
            this.entity.mBizLayout.setVisibility( View.GONE );
            this.entity.mDownCtrl.setImageResource( R.drawable.btn_download_control_pause );
        }
        else if( this.entity.mOperateRingType == 2 )
        {
            if( this.entity.mCommentAdapter != null )
            {
                LogUtil.logError( "XXXXX", "onDownloadRingring设置为DOWNLOAD_LOADING" );
                // Progress is reset to 0 of 0 before state 1, so the row starts from empty. If no
                // comment adapter exists, the null check skips the update.
                this.entity.mCommentAdapter.updateDownloadProgress(0, 0);
                this.entity.mCommentAdapter.setDownloadState( 1 );
                this.entity.mCommentAdapter.notifyDataSetChanged();
            }
        }
        else if( this.entity.mOperateRingType == 1 )
        {
            if( this.entity.mRingAdapter != null )
            {
                // This mirrors the comment branch for the recommendation adapter and is likewise
                // skipped when that adapter is null.
                this.entity.mRingAdapter.setDownloadProgress(0, 0);
                this.entity.mRingAdapter.setDownloadState( 1 );
                this.entity.mRingAdapter.notifyDataSetChanged();
            }
        }
    }
}
