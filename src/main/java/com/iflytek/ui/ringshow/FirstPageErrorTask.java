/*
 * Runs on the UI handler after a failed my-works request: it stops the timer and request, closes
 * the wait dialog, shows empty tab 1 only if nothing is loaded, and ends refreshing.
 */
package com.iflytek.ui.ringshow;

final class FirstPageErrorTask implements Runnable {
	final FirstPageRequestCallback outer;
	final int errorCode;

	FirstPageErrorTask(FirstPageRequestCallback callback, int errCode) {
		outer = callback;
		errorCode = errCode;
	}

	@Override
    public final void run() {
		outer.entity.stopTimer(errorCode);
		outer.entity.cancelMyWorksRequest();
		outer.entity.dismissWaitDialog();
		if (outer.entity.myWorks == null || outer.entity.myWorks.isEmpty()){
			RingShowSelectViewEntity.showTabEmpty(outer.entity, 1);
		}
		((RingShowSelectViewEntity)outer.entity).myWorksList.onRefreshComplete();
    }

}
