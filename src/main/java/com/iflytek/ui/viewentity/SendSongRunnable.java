/*
 * Runs once the theme item is ready: it dismisses the entity's wait dialog and opens the send-song
 * screen with that item through gotoSendSongActivity.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ui.helper.ThemeDownloader;

class SendSongRunnable implements Runnable
{
    final RingDetailEntity entity;
    final ThemeDownloader.ThemeItem item;
    
    public SendSongRunnable(RingDetailEntity entity, ThemeDownloader.ThemeItem item)
    {
        this.entity = entity;
        this.item = item;
    }

    @Override
    public void run()
    {
        this.entity.dismissWaitDialog();
        this.entity.gotoSendSongActivity(item);
    }
}
