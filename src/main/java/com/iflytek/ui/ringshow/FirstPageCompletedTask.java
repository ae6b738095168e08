/*
 * Applies a my-works reply on the entity's UI handler. It always ends the refresh, stops the timer
 * for the code, cancels the request and closes the wait dialog. For a successful reply it then
 * replaces (-200) or merges (250) the works, sets the pull mode from hasMore, feeds or creates the
 * list adapter and shows the tab.
 */
package com.iflytek.ui.ringshow;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.ui.viewentity.adapter.RingListAdapter2;

final class FirstPageCompletedTask implements Runnable {
	final FirstPageRequestCallback outer;
	final int resultCode;
	final BaseResult result;

	FirstPageCompletedTask(FirstPageRequestCallback callback, int code, BaseResult res) {
		outer = callback;
		resultCode = code;
		result = res;
	}

	@Override
    public final void run() {
		outer.entity.myWorksList.onRefreshComplete();
		outer.entity.stopTimer(resultCode);
		outer.entity.cancelMyWorksRequest();
		outer.entity.dismissWaitDialog();
		// result is never null here, because FirstPageRequestCallback sends null replies to the
		// error task.
		if (result.requestSuccess()){
			switch(resultCode){
			case -200:
				// Playback is stopped only when the list is replaced, not when a page is merged.
				outer.entity.stopPlayer();
				outer.entity.myWorks = (RingWorksResult) result;
				if(!outer.entity.myWorks.hasMore()){
					outer.entity.myWorksList.setMode(PullToRefreshBase.Mode.DISABLED);
					outer.entity.myWorksList.l();
				} else {
					outer.entity.myWorksList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
				// The adapter is created once, on the first successful reply, and is reused after
				// that through setItems.
				if (outer.entity.myWorksAdapter != null){
					outer.entity.myWorksAdapter.setItems(outer.entity.myWorks.mResItems);
				} else {
					outer.entity.myWorksAdapter = new RingListAdapter2(outer.entity.mContext,
							outer.entity.myWorks.mResItems, outer.entity, 1, 1,
							(ListView)outer.entity.myWorksList.getRefreshableView(), true);
					outer.entity.myWorksList.setAdapter(outer.entity.myWorksAdapter);
				}
				outer.entity.showMyWorks();
				break;
			case 250:
				// With no earlier data, the reply becomes the whole list instead of being merged.
				if (outer.entity.myWorks == null){
					outer.entity.myWorks = (RingWorksResult) result;
				} else {
					outer.entity.myWorks.mergeInfo((RingWorksResult) result);
				}
				if(!outer.entity.myWorks.hasMore()){
					outer.entity.myWorksList.setMode(PullToRefreshBase.Mode.DISABLED);
					outer.entity.myWorksList.l();
				} else {
					outer.entity.myWorksList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
				if (outer.entity.myWorksAdapter != null){
					outer.entity.myWorksAdapter.setItems(outer.entity.myWorks.mResItems);
				} else {
					outer.entity.myWorksAdapter = new RingListAdapter2(outer.entity.mContext,
							outer.entity.myWorks.mResItems, outer.entity, 1, 1,
							(ListView)outer.entity.myWorksList.getRefreshableView(), true);
					outer.entity.myWorksList.setAdapter(outer.entity.myWorksAdapter);
				}
				outer.entity.showMyWorks();
				break;
			// Other codes change nothing beyond the cleanup above.
			default:
				break;
			}
		} else {
			// On failure only -200 still shows the tab; every failure toasts the server's
			// description.
			if (resultCode == -200){
				outer.entity.showMyWorks();
			}
			outer.entity.toast(result.getReturnDesc());
		}
    }

}
