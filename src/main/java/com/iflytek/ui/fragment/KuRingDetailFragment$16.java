package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.BaseSharePane;

class KuRingDetailFragment$16
  implements BaseSharePane.OnShareListener
{
  final KuRingDetailFragment this$0;

  KuRingDetailFragment$16(KuRingDetailFragment fragment)
  {
    this$0 = fragment;
  }

  public void onShareCancel()
  {
  }

  public void onShareFailed(int errorCode)
  {
  }

  /**
   * Only a successful share triggers the background share-URL request; cancel and failure are
   * ignored.
   */
  public void onShareSuccess(int resultCode)
  {
    this$0.requestShareUrlAtBg();
  }
}
