/*
 * Handles a failed request by stopping that request type's timer and calling the same handler as
 * on success, with null in place of the result, so each handler must accept null.
 */
package com.iflytek.ui.fragment;

class KuRingDetailFragment$KuRingDetailRequestHttpListener$2
  implements Runnable
{
  final KuRingDetailFragment.KuRingDetailRequestHttpListener this$1;
  final int val$requestTypeId;

  KuRingDetailFragment$KuRingDetailRequestHttpListener$2(KuRingDetailFragment.KuRingDetailRequestHttpListener listener, int requestTypeId)
  {
    this$1 = listener;
    val$requestTypeId = requestTypeId;
  }

  public void run()
  {
    this$1.fragment.stopTimer(val$requestTypeId);
    switch (val$requestTypeId)
    {
    // Unknown ids do nothing beyond stopping the timer.
    default:
      return;
    case 177:
      this$1.fragment.onRequestAlbumResult(null);
      return;
    case 176:
      this$1.fragment.onRequestMoreAlbumRingResult(null);
      return;
    case 219:
      this$1.fragment.onRequestAlbumForMsg(null);
      return;
    }
  }
}
