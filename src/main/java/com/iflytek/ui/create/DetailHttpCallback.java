/*
 * Receives the HTTP result of a ring detail request for CreateRingDetailEntity. It stops the
 * entity's request timer, then posts either an error task or a result task to the entity's UI
 * handler. A null result is handled as an error.
 */
package com.iflytek.ui.create;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;

final class DetailHttpCallback implements HttpRequestListener {
    final CreateRingDetailEntity entity;
    
    DetailHttpCallback(CreateRingDetailEntity entity) {
        this.entity = entity;
    }
    public final void onHttpRequestError(int requestTime, int requestCode, String requestHandle, StatItem statItem) {
        entity.stopTimer(requestCode);
        entity.mUIHandler.postEvent(new RingDetailErrorTask(this, requestCode));
    }

    public final void onHttpRequestCompleted(BaseResult httpResult, int requestCode, StatItem statItem) {
        entity.stopTimer(requestCode);
        // A null result is routed through onHttpRequestError with requestTime -1; the error task
        // is still keyed by requestCode, not by that -1.
        if (httpResult == null) {
            onHttpRequestError(-1, requestCode, null, null);
        } else {
            entity.mUIHandler.postEvent(new CommentResultTask(this, httpResult, requestCode));
        }
    }
}
