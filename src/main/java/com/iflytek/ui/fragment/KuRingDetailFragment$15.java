/*
 * Runs when a theme image download fails: it closes the wait dialog, shows the send-theme error
 * toast and logs the failure.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.LogUtil;

class KuRingDetailFragment$15
  implements Runnable
{
  final KuRingDetailFragment this$0;

  KuRingDetailFragment$15(KuRingDetailFragment fragment)
  {
    this$0 = fragment;
  }

  public void run()
  {
    this$0.dismissWaitDialog();
    this$0.toast(R.string.downlload_send_theme_error);
    LogUtil.logError("devlog", "主题图片下载失败...");
  }
}
