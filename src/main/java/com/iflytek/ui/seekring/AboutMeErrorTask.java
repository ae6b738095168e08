package com.iflytek.ui.seekring;

import com.iflytek.phoneshow.R;

final class AboutMeErrorTask implements Runnable {

	final AboutMeHttpCallback parent;
	final  int what;

	AboutMeErrorTask(
		 AboutMeHttpCallback parent, int what)
	 {
	   this.parent = parent;
	   this.what = what;
	 }

 @Override
public final void run()
 {
   this.parent.fragment.stopTimer(this.what);
   this.parent.fragment.dismissWaitDialog();
   // The toast appears for every request code. Only 179 also ends the load-more state and calls
   // onRefreshComplete on the list.
   this.parent.fragment.toast(R.string.network_exception_retry_later, "SeekRingTabFragment::2");
   switch (this.what)
   {
   case 179:
	   SeekringAboutmeFragment.clearLoadingMore(this.parent.fragment);
	   this.parent.fragment.mListView.onRefreshComplete();
     break;
   }
 }
}
