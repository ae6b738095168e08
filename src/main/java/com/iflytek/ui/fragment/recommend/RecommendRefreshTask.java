/*
 * Starts the fragment's refresh layout's automatic refresh when the task runs.
 */
package com.iflytek.ui.fragment.recommend;

final class RecommendRefreshTask implements Runnable {
   final RecommendTabFragmentV6 fragment;

   RecommendRefreshTask(RecommendTabFragmentV6 fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      this.fragment.refreshLayout.autoRefresh();
   }
}
