// Stand-in for xUtils' RequestCallBack (unshrunk name of com.lidroid.xutils.http.a.d): the same
// callback, handing the result on as a ResponseInfo.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.a.d;

public abstract class RequestCallBack<T> extends d<T>
{
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    @Override
    public final void onSuccess(com.lidroid.xutils.http.d<T> responseInfo)
    {
        onSuccess(responseInfo instanceof ResponseInfo ? (ResponseInfo<T>) responseInfo
                : new ResponseInfo<T>(responseInfo.a));
    }
}
