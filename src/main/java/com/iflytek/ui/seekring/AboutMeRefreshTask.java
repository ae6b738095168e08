/*
 * Appends a newly loaded page of about-me asks to the fragment's result on the UI thread. Every
 * request code stops its timer and closes the wait dialog. Only code 179 then ends the
 * loading-more and pull-to-refresh states, and either shows a failure toast or merges the page,
 * redraws the list, caches the result for the current user and resets the pull mode.
 */
package com.iflytek.ui.seekring;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.StringUtils;

final class AboutMeRefreshTask implements Runnable {

	 final AboutMeHttpCallback parent;
	    final  int what;
	    final  BaseResult result;

	 AboutMeRefreshTask(
			 AboutMeHttpCallback parent,
			 int what, BaseResult result)
	 {
	   this.parent = parent;
	   this.what = what;
	   this.result = result;
	 }

 @Override
public final void run()
 {
   this.parent.fragment.stopTimer(this.what);
   this.parent.fragment.dismissWaitDialog();
   switch (this.what)
   {
   case 179:
	   SeekringAboutmeFragment.clearLoadingMore(this.parent.fragment);

     this.parent.fragment.mListView.onRefreshComplete();

     // A null result or a failed request ends here. The server's description is shown when it is
     // not blank; otherwise the generic network message is shown.
     if ((this.result == null) || (!this.result.requestSuccess())) {
       if ((this.result != null) && (StringUtils.isNotBlank(this.result.getReturnDesc())))
         this.parent.fragment.toast(this.result.getReturnDesc());
       else
         this.parent.fragment.toast(this.parent.fragment.getString(R.string.network_exception_retry_later));
       break;
     }
     SeekRingAboutMeResult aboutMeResult = (SeekRingAboutMeResult)this.result;

     // With no earlier result, this page becomes the result and nothing is merged.
     if (this.parent.fragment.mResult == null)
     {
       this.parent.fragment.mResult = aboutMeResult;
     }
     else
     {
       this.parent.fragment.mResult.merge(aboutMeResult);

       // New asks are appended only when both lists exist. A null list on either side leaves the
       // stored asks unchanged.
       if ((this.parent.fragment.mResult.myAsks != null) && (aboutMeResult.myAsks != null)) {
         this.parent.fragment.mResult.myAsks.addAll(aboutMeResult.myAsks);
       }
     }

     this.parent.fragment.mAdapter.notifyDataSetChanged();

     CacheForEverHelper.saveAskRingAboutMe(UserInfoManager.getInstance().getConfigInfo().getUserId(), this.parent.fragment.mResult);

     // hasMore picks the pull mode: BOTH keeps load-more from the end enabled, and PULL_FROM_START
     // leaves only refresh from the top.
     if (this.parent.fragment.mResult.hasMore())
       this.parent.fragment.mListView.setMode(PullToRefreshBase.Mode.BOTH);
     else {
       this.parent.fragment.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
     }

     break;
   default:
     break;

   }
 }
}
