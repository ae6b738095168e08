/*
 * Request listener that sorts each outcome onto the UI thread. Errors go to HttpErrorRunnable with
 * the error number. Completed results that are null or fail requestSuccess go to
 * HttpFailureRunnable, and the rest go to HttpSuccessRunnable; both of these are keyed by request
 * id.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;

final class HttpResponseCallback implements HttpRequestListener {
    final SeekringAboutmeFragment fragment;

    HttpResponseCallback(SeekringAboutmeFragment fragment) {
        this.fragment = fragment;
    }

    public final void onHttpRequestError(int reqId, int errorNo, String errorStr, StatItem statItem) {
        this.fragment.runOnUiThread(new HttpErrorRunnable(this, errorNo));
    }

    public final void onHttpRequestCompleted(BaseResult result, int reqId, StatItem statItem) {
        // A null result counts as a failure, so HttpSuccessRunnable only ever receives a non-null
        // result from here.
        if (result == null || !result.requestSuccess()) {
            this.fragment.runOnUiThread(new HttpFailureRunnable(this, reqId, result));
        } else {
            this.fragment.runOnUiThread(new HttpSuccessRunnable(this, reqId, result));
        }
    }
}
