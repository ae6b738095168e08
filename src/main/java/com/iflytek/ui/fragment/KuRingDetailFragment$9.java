package com.iflytek.ui.fragment;

class KuRingDetailFragment$9
  implements Runnable
{
  final KuRingDetailFragment this$0;
  final int val$curSize;
  final int val$total;

  KuRingDetailFragment$9(KuRingDetailFragment fragment, int curSize, int total)
  {
    this$0 = fragment;
    val$curSize = curSize;
    val$total = total;
  }

  public void run()
  {
    // No progress is shown while downloadState is 2. The tick cycles 0..4, so callbacks 1, 6, 11
    // and so on update.
    if ((this$0.mRingAdapter != null) && (this$0.mRingAdapter.downloadState != 2))
    {
      // only every fifth progress callback refreshes the adapter
      if (this$0.mProgressTick == 0)
        this$0.mRingAdapter.updateDownloadProgress(val$curSize, val$total);
      this$0.mProgressTick = (1 + this$0.mProgressTick) % 5;
    }
  }
}
