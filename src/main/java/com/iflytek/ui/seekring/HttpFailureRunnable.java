/*
 * Handles on the UI thread a completed request whose result is null or unsuccessful. Code 179
 * passes the result, possibly null, to deliverAboutMeResult. Any other code shows the server's
 * return description, or a generic retry message when that is missing or blank. Every path ends by
 * cancelling all the fragment's requests.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.phoneshow.R;
import com.iflytek.utility.StringUtils;

final class HttpFailureRunnable implements Runnable {
    final HttpResponseCallback outer;
    final int resultCode;
    final BaseResult result;

    HttpFailureRunnable(HttpResponseCallback httpResponseCallback, int i, BaseResult baseResult) {
        this.outer = httpResponseCallback;
        this.resultCode = i;
        this.result = baseResult;
    }

    public final void run() {
        this.outer.fragment.dismissWaitDialog();
        this.outer.fragment.stopTimer(this.resultCode);
        switch (this.resultCode) {
            case 179:
                // Casting null never fails, so a null response still reaches deliverAboutMeResult
                // as null.
                SeekringAboutmeFragment.deliverAboutMeResult(this.outer.fragment, (SeekRingAboutMeResult) this.result);
                break;
            default:
                if (this.result != null && StringUtils.isNotBlank(this.result.getReturnDesc())) {
                    this.outer.fragment.toast(this.result.getReturnDesc());
                    break;
                }
                this.outer.fragment.toast(this.outer.fragment.getString(R.string.network_exception_retry_later));
                break;
        }
        // Runs for every code, including 179, after the wait dialog and timer have been cleared.
        this.outer.fragment.cancelAllRequest();
    }
}
