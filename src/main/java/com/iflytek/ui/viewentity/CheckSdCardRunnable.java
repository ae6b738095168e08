/*
 * Reports a failed SD card check: it shows the check-SD-card toast, then runs the entity's shared
 * downloadError handling.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.phoneshow.R;

class CheckSdCardRunnable implements Runnable
{
    final RingDetailEntity entity;
    
    public CheckSdCardRunnable(RingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public void run()
    {
        this.entity.toast( R.string.please_check_sd, "RingDetailEntity::7" );
        this.entity.downloadError();
    }
}
