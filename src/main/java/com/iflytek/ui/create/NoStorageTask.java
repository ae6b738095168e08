/*
 * Tells the user there is no storage for the download, then ends the attempt through the entity's
 * downloadError.
 */
package com.iflytek.ui.create;

import com.iflytek.phoneshow.R;

final class NoStorageTask implements Runnable
{
    final CreateRingDetailEntity entity;

    NoStorageTask(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public final void run()
    {
        entity.toast(R.string.sd_no_storage_tips, "RingDetailEntity::6");
        entity.downloadError();
    }
}
