/*
 * Handles a finished "asks about me" request for a logged-in user. It caches the result under the
 * user's id, then updates the red-point state for changed asks. If no user is logged in when the
 * task runs, the result is ignored.
 */
package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.ui.helper.RedPointHelper;

import java.util.List;

final class HomeTabAskTask implements Runnable {
	final HomeTabFragmentActivity activity;
	final BaseResult result;
	HomeTabAskTask(HomeTabFragmentActivity activity, BaseResult result) {
		this.activity = activity;
		this.result = result;
	}
	@Override
	public final void run() {
		if (UserInfoManager.getInstance().getConfigInfo().isLogin()) {
			// The cast assumes the request was the ask-about-me query; any other result type
			// throws ClassCastException.
			SeekRingAboutMeResult askRingAboutMeResult = (SeekRingAboutMeResult) result;
			// The result is cached before the comparison, so the newest list is saved even when it
			// is empty.
			CacheForEverHelper.saveAskRingAboutMe(activity.getUserID(), askRingAboutMeResult);
			List<MyAsk> list = askRingAboutMeResult.myAsks;
			if (list != null && list.size() > 0) {
				// Only the first entry is compared with the cached one; a null or empty list clears
				// the ask-changed flag.
				HomeTabFragmentActivity.updateAskChanged(activity.myAsk, list.get(0));
			} else {
				RedPointHelper.getInstance().askChanged = false;
			}
		}
	}
}
