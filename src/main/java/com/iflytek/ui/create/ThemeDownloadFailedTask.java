/*
 * Runs when a theme image download fails: it closes the wait dialog, shows the theme send error
 * message and logs the failure.
 */
package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.LogUtil;

final class ThemeDownloadFailedTask implements Runnable
{
    final CreateRingDetailEntity entity;

    ThemeDownloadFailedTask(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public final void run()
    {
        entity.dismissWaitDialog();
        entity.toast(R.string.downlload_send_theme_error);
        LogUtil.logError("ringlog", "主题图片下载失败...");
    }
}
