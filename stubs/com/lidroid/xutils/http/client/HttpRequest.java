// Stand-in for xUtils' HttpRequest: an Apache HttpClient request of the given method whose headers
// and form body come from the request parameters.
package com.lidroid.xutils.http.client;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.c;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.io.UnsupportedEncodingException;
import java.net.URI;

public class HttpRequest extends HttpEntityEnclosingRequestBase
{
    public enum HttpMethod
    {
        GET, POST
    }

    private final HttpMethod method;

    public HttpRequest(HttpMethod method, String url)
    {
        this.method = method;
        setURI(URI.create(url));
    }

    @Override
    public String getMethod()
    {
        return method.name();
    }

    /** Takes the headers and form fields of params; the handler will run this request. */
    public void a(c params, HttpHandler<?> handler)
    {
        if (params == null)
        {
            return;
        }
        if (params.b != null)
        {
            for (c.a header : params.b)
            {
                addHeader(header.name, header.value);
            }
        }
        if (params.d_3 != null && !params.d_3.isEmpty())
        {
            try
            {
                setEntity(new UrlEncodedFormEntity(params.d_3, "UTF-8"));
            }
            catch (UnsupportedEncodingException ex)
            {
                throw new IllegalStateException(ex);
            }
        }
    }
}
