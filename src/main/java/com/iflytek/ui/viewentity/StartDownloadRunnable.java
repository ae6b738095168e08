/*
 * Starts the entity's download when the URL is non-blank and the SD card storage check passes. A
 * null or blank URL shows a set-failed toast instead.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.utility.SdCardUtils;

class StartDownloadRunnable implements Runnable
{
    final String url;
    final RingDetailEntity entity;
    
    public StartDownloadRunnable(RingDetailEntity entity, String url)
    {
        this.entity = entity;
        this.url = url;
    }

    @Override
    public void run()
    {
        if( this.url != null && !"".equals(this.url.trim()) )
        {
            // When the storage check fails, this runnable skips the download and shows nothing
            // itself.
            if( SdCardUtils.checkSdCardStorage(this.entity.mContext) )
            {
                this.entity.startDownload();
            }
        }
        else
        {
            this.entity.toast( "设置失败，请稍后再试" );
        }
    }
}
