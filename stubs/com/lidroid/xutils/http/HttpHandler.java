// Stand-in for xUtils' HttpHandler: runs one request on an executor through Apache HttpClient and
// tells its callback on the UI thread. Params given to a(Executor, Object[]): the request alone
// (the answer is read as text), or the request, the target path and the autoResume / autoRename
// flags (the answer is saved to that file).
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.a.d;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class HttpHandler<T>
{
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    /** How long (ms) a GET text answer may be reused; this stand-in keeps no cache. */
    public long a;
    /** Queue priority: larger runs first. */
    public int d_3;

    private final DefaultHttpClient client;
    private final HttpContext context;
    private final String charset;
    private final d<T> callBack;
    private final Handler ui = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile HttpRequestBase request;

    public HttpHandler(DefaultHttpClient client, HttpContext context, String charset, d<T> callBack)
    {
        this.client = client;
        this.context = context;
        this.charset = charset;
        this.callBack = callBack;
    }

    public void a(RedirectStrategy redirectStrategy)
    {
        client.setRedirectStrategy(redirectStrategy);
    }

    public void a(Executor executor, Object[] params)
    {
        executor.execute(new Task(params));
    }

    /** Cancels the request; the callback gets onCancelled instead of a result. */
    public void a()
    {
        cancelled = true;
        HttpRequestBase r = request;
        if (r != null)
        {
            r.abort();
        }
    }

    private final class Task implements Runnable, Comparable<Task>
    {
        private final Object[] params;

        Task(Object[] params)
        {
            this.params = params;
        }

        @Override
        public int compareTo(Task other)
        {
            return Integer.compare(other.priority(), priority());
        }

        int priority()
        {
            return d_3;
        }

        @Override
        public void run()
        {
            request = (HttpRequestBase) params[0];
            try
            {
                if (cancelled)
                {
                    throw new IOException("cancelled");
                }
                Object result;
                if (params.length > 1)
                {
                    result = download((String) params[1], (Boolean) params[2], (Boolean) params[3]);
                }
                else
                {
                    HttpResponse response = execute();
                    result = text(unzip(response.getEntity(), response));
                }
                @SuppressWarnings("unchecked")
                final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
                post(new Runnable()
                {
                    public void run()
                    {
                        if (callBack != null && !cancelled)
                        {
                            callBack.onSuccess(info);
                        }
                    }
                });
            }
            catch (final HttpException ex)
            {
                fail(ex);
            }
            catch (final IOException ex)
            {
                fail(new HttpException(ex));
            }
        }
    }

    private HttpResponse execute() throws IOException, HttpException
    {
        // Each request is tried only once here, unlike xUtils, which loops on an IOException and
        // retries while the client's HttpRequestRetryHandler allows it.
        HttpResponse response = client.execute(request, context);
        int status = response.getStatusLine().getStatusCode();
        if (status >= 300)
        {
            EntityUtils.consumeQuietly(response.getEntity());
            // The status code goes only into the message here, unlike xUtils, whose HttpException
            // also carries it as the exception code that getExceptionCode() returns.
            throw new HttpException(response.getStatusLine().toString());
        }
        return response;
    }

    private File download(String target, boolean autoResume, boolean autoRename) throws IOException, HttpException
    {
        File file = new File(target);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null)
        {
            dir.mkdirs();
        }
        long done = autoResume && file.isFile() ? file.length() : 0;
        if (done > 0)
        {
            request.setHeader("Range", "bytes=" + done + "-");
        }
        HttpResponse response = execute();
        boolean append = done > 0 && response.getStatusLine().getStatusCode() == 206;
        if (!append)
        {
            done = 0;
        }
        HttpEntity entity = response.getEntity();
        long total = entity.getContentLength() < 0 ? -1 : done + entity.getContentLength();
        InputStream in = unzip(entity, response);
        OutputStream out = new FileOutputStream(file, append);
        try
        {
            byte[] buf = new byte[8192];
            long lastReport = 0;
            int n;
            while ((n = in.read(buf)) > 0)
            {
                if (cancelled)
                {
                    throw new IOException("cancelled");
                }
                out.write(buf, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                // Progress is reported at most every 300 ms, a fixed interval, unlike xUtils,
                // where each RequestCallBack sets its own rate through setRate.
                if (now - lastReport >= 300)
                {
                    lastReport = now;
                    loading(total, done);
                }
            }
            loading(total, done);
        }
        finally
        {
            out.close();
            in.close();
        }
        if (autoRename)
        {
            Header disposition = response.getFirstHeader("Content-Disposition");
            Matcher m = disposition == null ? null : FILE_NAME.matcher(disposition.getValue());
            if (m != null && m.find())
            {
                File renamed = new File(file.getParentFile(), new File(m.group(1)).getName());
                if (file.renameTo(renamed))
                {
                    file = renamed;
                }
            }
        }
        return file;
    }

    private static InputStream unzip(HttpEntity entity, HttpResponse response) throws IOException
    {
        Header encoding = response.getFirstHeader("Content-Encoding");
        InputStream in = entity.getContent();
        return encoding != null && "gzip".equalsIgnoreCase(encoding.getValue()) ? new GZIPInputStream(in) : in;
    }

    private String text(InputStream in) throws IOException
    {
        try
        {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            return out.toString(charset);
        }
        finally
        {
            in.close();
        }
    }

    private void loading(final long total, final long current)
    {
        post(new Runnable()
        {
            public void run()
            {
                if (callBack != null && !cancelled)
                {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private void fail(final HttpException ex)
    {
        post(new Runnable()
        {
            public void run()
            {
                if (callBack == null)
                {
                    return;
                }
                if (cancelled)
                {
                    callBack.onCancelled();
                }
                else
                {
                    callBack.onFailure(ex, ex.getMessage());
                }
            }
        });
    }

    private void post(Runnable r)
    {
        ui.post(r);
    }
}
