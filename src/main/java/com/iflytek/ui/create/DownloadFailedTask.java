/*
 * Reports a failed ring download: isBusy picks the system-busy message over the network-check
 * message, and both cases then end the attempt through downloadError.
 */
package com.iflytek.ui.create;

import com.iflytek.phoneshow.R;

final class DownloadFailedTask implements Runnable
{
    final CreateRingDetailEntity entity;
    final boolean isBusy;

    DownloadFailedTask(CreateRingDetailEntity entity, boolean isBusy)
    {
        this.entity = entity;
        this.isBusy = isBusy;
    }

    @Override
    public final void run()
    {
        if (isBusy)
        {
            entity.toast(R.string.system_busy, "RingDetailEntity::5");
        }
        else
        {
            entity.toast(R.string.network_disable_please_check_it, "RingDetailEntity::8");
        }
        entity.downloadError();
    }
}
