package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.LocalRingDialog;

class KuRingDetailFragment$11$1
  implements LocalRingDialog.OnSetRingListener
{
  final KuRingDetailFragment$11 this$1;

  KuRingDetailFragment$11$1(KuRingDetailFragment$11 outer)
  {
    this$1 = outer;
  }

  /**
   * Only failures are reported to the fragment; cancel and success leave it unchanged.
   */
  public void onCancelSet()
  {
  }

  public void onSetFailed(int errorCode)
  {
    this$1.this$0.hintSetLocalRingFaild(errorCode);
  }

  public void onSetSuccess(int resultCode)
  {
  }
}
