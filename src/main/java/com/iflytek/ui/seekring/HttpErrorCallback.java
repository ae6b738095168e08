/*
 * Request listener that moves both outcomes onto the UI thread. Errors go to ErrorToastRunnable
 * with the error number. Completions go to LoadAboutMeSuccessTask with the request id and the raw
 * response, with no check here on whether the response reports success.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;

final class HttpErrorCallback implements HttpRequestListener {
    final SeekringAboutmeFragment fragment;

    HttpErrorCallback(SeekringAboutmeFragment fragment) {
        this.fragment = fragment;
    }

    public final void onHttpRequestError(int reqId, int errorNo, String errorStr, StatItem statItem) {
        this.fragment.runOnUiThread(new ErrorToastRunnable(this, errorNo));
    }

    public final void onHttpRequestCompleted(BaseResult response, int reqId, StatItem statItem) {
        this.fragment.runOnUiThread(new LoadAboutMeSuccessTask(this, reqId, response));
    }
}
