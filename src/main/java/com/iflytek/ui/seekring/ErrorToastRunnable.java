/*
 * Runs on the UI thread after an error reported to HttpErrorCallback. It stops the timer,
 * dismisses the wait dialog, shows a retry-later toast and tells the list view the refresh has
 * completed.
 */
package com.iflytek.ui.seekring;

import com.iflytek.phoneshow.R;

final class ErrorToastRunnable implements Runnable {
    final HttpErrorCallback outer;
    /**
     * Holds the errorNo passed to onHttpRequestError, which is what stopTimer receives here, not
     * the request id.
     */
    final int resultCode;

    ErrorToastRunnable(HttpErrorCallback httpErrorCallback, int i) {
        this.outer = httpErrorCallback;
        this.resultCode = i;
    }

    public final void run() {
        this.outer.fragment.stopTimer(this.resultCode);
        this.outer.fragment.dismissWaitDialog();
        this.outer.fragment.toast(R.string.network_exception_retry_later, "SeekRingTabFragment::1");
        this.outer.fragment.mListView.onRefreshComplete();
    }
}
