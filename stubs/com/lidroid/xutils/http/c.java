// Stand-in for xUtils' request parameters (shrunk name com.lidroid.xutils.http.c): headers in b,
// form fields in d_3, the queue priority in e.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.util.List;

public class c
{
    /** A request header. */
    public class a
    {
        public final String name;
        public final String value;

        public a(String name, String value)
        {
            this.name = name;
            this.value = value;
        }
    }

    public List<a> b;
    public List<NameValuePair> d_3;
    /** Larger runs first among queued requests. */
    public int e;
}
