/*
 * Forwards the HTTP outcome of a LoginHelper request to the UI thread by posting LoginSuccessTask
 * or LoginErrorTask through the helper's context, which must be an Activity.
 */
package com.iflytek.ui.login;

import android.app.Activity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;

final class LoginCallback implements HttpRequestListener
{

    final LoginHelper owner;

    LoginCallback (LoginHelper owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onHttpRequestError(int requestId, int statusCode, String errorInfo,
            StatItem statItem)
    {
        // If the helper has no context yet, an error is dropped with no callback and no toast.
        if (this.owner.context != null)
        {
            Activity activity = (Activity) this.owner.context;
            activity.runOnUiThread(new LoginErrorTask(this));
        }
    }

    @Override
    public final void onHttpRequestCompleted(BaseResult result, int requestId, StatItem statItem)
    {
        Activity activity = (Activity) this.owner.context;
        activity.runOnUiThread(new LoginSuccessTask(this, result));
    }
}
