/*
 * Runs once a theme image download completes: it closes the wait dialog, logs the event and opens
 * the send-song screen with the downloaded theme item.
 */
package com.iflytek.ui.create;

import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.utility.LogUtil;

final class SendThemeTask implements Runnable
{
    final CreateRingDetailEntity entity;
    final ThemeDownloader.ThemeItem themeInfo;

    SendThemeTask(CreateRingDetailEntity entity, ThemeDownloader.ThemeItem themeInfo)
    {
        this.entity = entity;
        this.themeInfo = themeInfo;
    }

    @Override
    public final void run()
    {
        entity.dismissWaitDialog();
        LogUtil.logError("ringlog", "主题图片下载完成...");
        entity.gotoSendSongActivity(themeInfo);
    }
}
