// Stand-in for xUtils' request callback (shrunk name com.lidroid.xutils.http.a.d): told on the UI
// thread how a request goes.
package com.lidroid.xutils.http.a;

import com.lidroid.xutils.exception.HttpException;

public abstract class d<T>
{
    public abstract void onSuccess(com.lidroid.xutils.http.d<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** Bytes done so far of total (-1 when unknown). */
    public void onLoading(long total, long current, boolean isUploading)
    {
    }

    public void onCancelled()
    {
    }
}
