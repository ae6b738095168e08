// Stand-in for xUtils' ResponseInfo (unshrunk name of com.lidroid.xutils.http.d): the same result,
// also as field result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> extends d<T>
{
    public final T result;

    public ResponseInfo(T result)
    {
        super(result);
        this.result = result;
    }
}
