/*
 * Reports that the SD card has no room for the download, then runs the entity's shared
 * downloadError handling, like the other download failure runnables.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.phoneshow.R;

class NoStorageRunnable implements Runnable
{
    final RingDetailEntity entity;
    
    public NoStorageRunnable(RingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void run()
    {
        entity.toast(R.string.sd_no_storage_tips, "RingDetailEntity::6");
        this.entity.downloadError();
    }
}
