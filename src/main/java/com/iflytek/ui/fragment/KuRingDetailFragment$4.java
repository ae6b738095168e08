package com.iflytek.ui.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;

class KuRingDetailFragment$4
  implements PullToRefreshListView.c
{
  final KuRingDetailFragment this$0;

  KuRingDetailFragment$4(KuRingDetailFragment fragment)
  {
    this$0 = fragment;
  }

  /**
   * This only records a "back_top" event; no scrolling is done here.
   */
  public void onClickBackTop()
  {
    FlowerCollector.onEvent(this$0.mActivity, "back_top");
  }
}
