/*
 * UI-thread follow-up for an error seen by HttpResponseCallback: dismisses the wait dialog, stops
 * the timer and, for 179, hands a null about-me result to the fragment.
 */
package com.iflytek.ui.seekring;

final class HttpErrorRunnable implements Runnable {
    final HttpResponseCallback outer;
    /**
     * Holds the errorNo from onHttpRequestError, so the switch compares an error number with 179,
     * the value the other paths use as a request id.
     */
    final int requestType;

    HttpErrorRunnable(HttpResponseCallback httpResponseCallback, int i) {
        this.outer = httpResponseCallback;
        this.requestType = i;
    }

    public final void run() {
        this.outer.fragment.dismissWaitDialog();
        this.outer.fragment.stopTimer(this.requestType);
        switch (this.requestType) {
            case 179:
                SeekringAboutmeFragment.deliverAboutMeResult(this.outer.fragment, null);
                break;
            default:
                break;
        }
    }
}
