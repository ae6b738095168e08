package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.SdCardUtils;

class KuRingDetailFragment$7
  implements Runnable
{
  final KuRingDetailFragment this$0;
  final String val$url;

  KuRingDetailFragment$7(KuRingDetailFragment fragment, String url)
  {
    this$0 = fragment;
    val$url = url;
  }

  public void run()
  {
    // A null or whitespace-only URL fails at once. The download starts only if the storage check
    // passes.
    if ((val$url == null) || ("".equals(val$url.trim())))
    {
      this$0.toast(R.string.set_failed);
    }
    else if (SdCardUtils.checkSdCardStorage(this$0.mActivity))
    {
      this$0.startDownload();
    }
  }
}
