/*
 * Handles on the UI thread a successful request, chosen by request id, after clearing the wait
 * dialog and timer for every id. 179 delivers the about-me result. 187 shows the delete reply
 * text, then calls onAskHandled with 1. 188 shows the accept success dialog, then calls
 * onAskHandled with 0. Any other id does nothing more.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.delSeekRing.DelSeekRingResult;
import com.iflytek.phoneshow.R;
import com.iflytek.utility.StringUtils;

final class HttpSuccessRunnable implements Runnable {
    final HttpResponseCallback outer;
    final int resultCode;
    final BaseResult result;

    HttpSuccessRunnable(HttpResponseCallback httpResponseCallback, int i, BaseResult baseResult) {
        this.outer = httpResponseCallback;
        this.resultCode = i;
        this.result = baseResult;
    }

    public final void run() {
        this.outer.fragment.dismissWaitDialog();
        this.outer.fragment.stopTimer(this.resultCode);
        switch (this.resultCode) {
            case 179:
                SeekringAboutmeFragment.deliverAboutMeResult(this.outer.fragment, (SeekRingAboutMeResult) this.result);
                return;
            case 187:
                DelSeekRingResult result = (DelSeekRingResult) this.result;
                // Uses the server's description when it is non-blank and the generic retry-later
                // string otherwise. Both branches reach onAskHandled, so the ask is handled even
                // when only the generic message shows.
                if (result == null || !StringUtils.isNotBlank(result.getReturnDesc())) {
                    this.outer.fragment.toast(this.outer.fragment.getString(R.string.network_exception_retry_later));
                } else {
                    this.outer.fragment.toast(result.getReturnDesc());
                }
                // A delete drops the ask (action 1), while an accept marks its answer taken
                // (action 0) after the success dialog.
                SeekringAboutmeFragment.onAskHandled(this.outer.fragment, 1);
                return;
            case 188:
                SeekringAboutmeFragment.showAcceptSuccessDialog(this.outer.fragment);
                SeekringAboutmeFragment.onAskHandled(this.outer.fragment, 0);
                return;
            default:
                return;
        }
    }
}
