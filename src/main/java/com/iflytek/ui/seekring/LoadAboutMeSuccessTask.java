/*
 * Replaces the fragment's about-me result with a freshly loaded first page on the UI thread. For
 * request code 179 it ends the pull-to-refresh and shows a toast on failure. On success it stores
 * and caches the result, builds a new AskRingAdapter over its asks, attaches it to the list,
 * refreshes the view, stops playback and sets the pull mode. Other codes only stop the timer and
 * close the wait dialog.
 */
package com.iflytek.ui.seekring;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.adapter.AskRingAdapter;
import com.iflytek.utility.StringUtils;

final class LoadAboutMeSuccessTask implements Runnable {
    final HttpErrorCallback owner;
    final int what;
    final BaseResult result;

 LoadAboutMeSuccessTask(
		 HttpErrorCallback owner, int what, BaseResult result)
 {
   this.owner = owner;
   this.what = what;
   this.result = result;
 }

 @Override
public final void run()
 {
   this.owner.fragment.stopTimer(this.what);
   this.owner.fragment.dismissWaitDialog();
   switch (this.what)
   {
     case 179:
       this.owner.fragment.mListView.onRefreshComplete();

       // Failure handling matches the load-more task: the server's non-blank description is shown,
       // otherwise the generic network message. mResult is left as it was.
       if ((this.result == null) || (!this.result.requestSuccess())) {
         if ((this.result != null) && (StringUtils.isNotBlank(this.result.getReturnDesc())))
           this.owner.fragment.toast(this.result.getReturnDesc());
         else
           this.owner.fragment.toast(this.owner.fragment.getString(R.string.network_exception_retry_later));
         break;
       }
       this.owner.fragment.mResult = ((SeekRingAboutMeResult)this.result);

       if (this.owner.fragment.mResult != null) {
         CacheForEverHelper.saveAskRingAboutMe(UserInfoManager.getInstance().getConfigInfo().getUserId(), this.owner.fragment.mResult);
       }
       // When the result has no asks list, it is still stored and cached. However, the old adapter
       // stays attached, playback is not stopped and the pull mode is not changed.
       if (this.owner.fragment.mResult.myAsks == null) {
         break;
       }
       if (this.owner.fragment.mAdapter != null) {
         AskRingAdapter localRingtoneAdapter = this.owner.fragment.mAdapter;
       }
       // The adapter receives mResult.myAsks itself, the same list object that AboutMeRefreshTask
       // later appends to before calling notifyDataSetChanged.
       this.owner.fragment.mAdapter = new AskRingAdapter(this.owner.fragment.mActivity, this.owner.fragment.mAdapterListener, this.owner.fragment.mItemListener, this.owner.fragment.mResult.myAsks, this.owner.fragment.mListView.getRefreshableView());

       this.owner.fragment.mListView.setAdapter(this.owner.fragment.mAdapter);

       this.owner.fragment.refreshView();

       this.owner.fragment.stopPlayer();

       this.owner.fragment.setPlayNotifiExitSecPgFlag();

       // BOTH allows loading more from the end of the list. PULL_FROM_START allows only refresh
       // from the top.
       if (this.owner.fragment.mResult.hasMore()) {
         this.owner.fragment.mListView.setMode(PullToRefreshBase.Mode.BOTH);
       }
       else {
         this.owner.fragment.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
       }
       break;

     default:
       return;
     }
 }
}
