/*
 * Runs once a theme's images have downloaded: it closes the wait dialog, logs success and opens
 * the send-song screen for the captured theme item.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.utility.LogUtil;

class KuRingDetailFragment$14
  implements Runnable
{
  final KuRingDetailFragment this$0;
  final ThemeDownloader.ThemeItem val$item;

  KuRingDetailFragment$14(KuRingDetailFragment fragment, ThemeDownloader.ThemeItem item)
  {
    this$0 = fragment;
    val$item = item;
  }

  public void run()
  {
    this$0.dismissWaitDialog();
    LogUtil.logError("devlog", "主题图片下载完成...");
    this$0.gotoSendSongActivity(val$item);
  }
}
