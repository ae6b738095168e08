/*
 * Runs on the UI handler after a failed favorites request: ends refreshing, stops the timer and
 * request, closes the wait dialog, and shows empty tab 2 only if no favorites are loaded.
 */
package com.iflytek.ui.ringshow;

final class SecondPageErrorTask implements Runnable {
	final SecondPageRequestCallback outer;
	final int errorCode;

	SecondPageErrorTask(SecondPageRequestCallback callback, int errCode) {
		this.outer = callback;
		this.errorCode = errCode;
	}

	@Override
    public final void run() {
		outer.entity.favoriteList.onRefreshComplete();
		outer.entity.stopTimer(errorCode);
		outer.entity.cancelFavoriteRequest();
		outer.entity.dismissWaitDialog();
		if (outer.entity.favoriteWorks == null || outer.entity.favoriteWorks.isEmpty()){
			RingShowSelectViewEntity.showTabEmpty(outer.entity, 2);
		}
    }

}
