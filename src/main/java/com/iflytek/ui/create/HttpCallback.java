/*
 * Receives HTTP request outcomes for the entity and posts a task to its mUIHandler for each:
 * RequestErrorTask for errors and HttpResultTask for results. These callbacks change no entity
 * state themselves.
 */
package com.iflytek.ui.create;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;

final class HttpCallback implements HttpRequestListener
{
    final CreateRingDetailEntity entity;

    HttpCallback(CreateRingDetailEntity entity)
    {
        this.entity = entity;
    }

    @Override
    public final void onHttpRequestError(int statCode, int errCode, String errMessage, StatItem statItem)
    {
        entity.mUIHandler.postEvent(new RequestErrorTask(this));
    }

    @Override
    public final void onHttpRequestCompleted(final BaseResult result, final int requestCode, StatItem statItem)
    {
        // A null result goes down the error path with stat code -1 and the request code in the
        // error-code slot.
        if (null == result)
        {
            onHttpRequestError(-1, requestCode, null, null);
        }
        else
            entity.mUIHandler.postEvent(new HttpResultTask(this, result, requestCode));
    }
}
