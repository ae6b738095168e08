/*
 * Asks the user to check the SD card after a storage error, then ends the download through
 * downloadError.
 */
package com.iflytek.ui.create;

import com.iflytek.phoneshow.R;

final class SdCardErrorTask implements Runnable
{
    final CreateRingDetailEntity entity;

    SdCardErrorTask(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public final void run()
    {
        entity.toast(R.string.please_check_sd, "RingDetailEntity::7");
        entity.downloadError();
    }
}
