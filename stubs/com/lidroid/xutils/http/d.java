// Stand-in for xUtils' response info (shrunk name com.lidroid.xutils.http.d): the result of a
// finished request in field a (the text, or the downloaded file).
package com.lidroid.xutils.http;

public class d<T>
{
    public final T a;

    public d(T result)
    {
        this.a = result;
    }
}
