/*
 * Applies a favorites reply on the entity's UI handler. It always ends the refresh, stops the
 * timer for the code, cancels the request and closes the wait dialog. A successful -300 replaces
 * the favorites and a successful 251 merges a page. Both then set the pull mode from hasMore, feed
 * or create the list adapter and show the tab.
 */
package com.iflytek.ui.ringshow;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.ui.viewentity.adapter.RingListAdapter2;

final class SecondPageCompletedTask implements Runnable {
	final SecondPageRequestCallback outer;
	final int resultCode;
	final BaseResult result;

	SecondPageCompletedTask(SecondPageRequestCallback callback, int code, BaseResult res) {
		this.outer = callback;
		this.resultCode = code;
		this.result = res;
	}

	@Override
    public final void run() {
		outer.entity.favoriteList.onRefreshComplete();
		outer.entity.stopTimer(resultCode);
		outer.entity.cancelFavoriteRequest();
		outer.entity.dismissWaitDialog();
		// result is never null here, because SecondPageRequestCallback sends null replies to the
		// error task.
		if (result.requestSuccess()){
			switch (resultCode){
			case -300:
				// Playback is stopped only on replacement, not on merge.
				outer.entity.stopPlayer();
				outer.entity.favoriteWorks = (RingWorksResult)result;
				if (!outer.entity.favoriteWorks.hasMore()){
					outer.entity.favoriteList.setMode(PullToRefreshBase.Mode.DISABLED);
					outer.entity.favoriteList.l();
				} else {
					outer.entity.favoriteList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
				// The adapter is created once, on the first successful reply, and reused
				// afterwards through setItems.
				if (outer.entity.favoriteAdapter != null){
					outer.entity.favoriteAdapter.setItems(outer.entity.favoriteWorks.mResItems);
				} else {
					outer.entity.favoriteAdapter = new RingListAdapter2(outer.entity.mContext,
							outer.entity.favoriteWorks.mResItems, outer.entity, 2, 1,
							(ListView)outer.entity.favoriteList.getRefreshableView(), false);
					outer.entity.favoriteList.setAdapter(outer.entity.favoriteAdapter);
				}
				outer.entity.showFavorites();
				break;
			case 251:
				RingWorksResult wr = (RingWorksResult)result;
				// With no earlier favorites, the page becomes the whole list and no toast is
				// shown.
				if (outer.entity.favoriteWorks == null){
					outer.entity.favoriteWorks = wr;
				} else {
					outer.entity.favoriteWorks.mergeInfo(wr);
					// A merged page with no items means the list has reached its end, so a no-more
					// toast is shown.
					if (wr.mResItems == null || wr.mResItems.isEmpty()){
						outer.entity.toastNoMore();
					}
				}
				if (!outer.entity.favoriteWorks.hasMore()){
					outer.entity.favoriteList.setMode(PullToRefreshBase.Mode.DISABLED);
					outer.entity.favoriteList.l();
				} else {
					outer.entity.favoriteList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
				if (outer.entity.favoriteAdapter != null){
					outer.entity.favoriteAdapter.setItems(outer.entity.favoriteWorks.mResItems);
				} else {
					outer.entity.favoriteAdapter = new RingListAdapter2(outer.entity.mContext,
							outer.entity.favoriteWorks.mResItems, outer.entity, 2, 1,
							(ListView)outer.entity.favoriteList.getRefreshableView(), false);
					outer.entity.favoriteList.setAdapter(outer.entity.favoriteAdapter);
				}
				outer.entity.showFavorites();
				// Successful replies with any other code get only the cleanup above.
				break;
			}
		} else {
			// On failure only -300 still shows the tab; every failure toasts the server's
			// description.
			if (resultCode == -300){
				outer.entity.showFavorites();
			}
			outer.entity.toast(result.getReturnDesc());
		}
    }

}
