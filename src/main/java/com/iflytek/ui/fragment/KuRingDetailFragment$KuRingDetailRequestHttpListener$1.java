/*
 * Passes a successful HTTP result to the fragment. It closes the wait dialog and stops the timer
 * for that request type. It then casts the result to the type that the request id implies and
 * hands it to the matching handler.
 */
package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryalbum.QueryAlbumResult;
import com.iflytek.http.protocol.queryalbumres.QueryAlbumResResult;

class KuRingDetailFragment$KuRingDetailRequestHttpListener$1
  implements Runnable
{
  final KuRingDetailFragment.KuRingDetailRequestHttpListener this$1;
  final int val$requestTypeId;
  final BaseResult val$result;

  KuRingDetailFragment$KuRingDetailRequestHttpListener$1(KuRingDetailFragment.KuRingDetailRequestHttpListener listener, int requestTypeId, BaseResult result)
  {
    this$1 = listener;
    val$requestTypeId = requestTypeId;
    val$result = result;
  }

  public void run()
  {
    this$1.fragment.dismissWaitDialog();
    this$1.fragment.stopTimer(val$requestTypeId);
    // Id 219 leaves the switch and reaches the call below it. Ids other than 176, 177 and 219 stop
    // here with only the timer stopped.
    switch (val$requestTypeId)
    {
    default:
      return;
    case 177:
      this$1.fragment.onRequestAlbumResult((QueryAlbumResult)val$result);
      return;
    case 176:
      this$1.fragment.onRequestMoreAlbumRingResult((QueryAlbumResResult)val$result);
      return;
    case 219:
    }
    this$1.fragment.onRequestAlbumForMsg((QueryAlbumResult)val$result);
  }
}
