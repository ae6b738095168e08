// Stand-in for xUtils' HttpUtils (shrunk name com.lidroid.xutils.c): the shared client, context,
// redirect rule, text charset and expiry that requests are made with, and file downloads.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.a.d;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.RedirectStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class c
{
    /** Runs the requests, three at a time, higher priority first. */
    public static final Executor g = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    public final DefaultHttpClient b = new DefaultHttpClient();
    public final HttpContext c = new BasicHttpContext();
    public RedirectStrategy d = new LaxRedirectStrategy();
    public String e = "UTF-8";
    public long f = 60 * 1000;

    public c()
    {
        HttpConnectionParams.setConnectionTimeout(b.getParams(), 15000);
        HttpConnectionParams.setSoTimeout(b.getParams(), 15000);
    }

    /** Downloads url into target, resuming a partial file and taking the server's file name when asked. */
    public HttpHandler<File> a(HttpRequest.HttpMethod method, String url, String target, boolean autoResume,
            boolean autoRename, d<File> callBack)
    {
        HttpRequest request = new HttpRequest(method, url);
        HttpHandler<File> handler = new HttpHandler<File>(b, c, e, callBack);
        handler.a(d);
        handler.a(g, new Object[] {request, target, autoResume, autoRename});
        return handler;
    }
}
