// Stand-in for xUtils' BitmapUtils: loads bitmaps from http(s) addresses or local files on a small
// thread pool, scaled down to the configured size, keeps them in a memory cache and shows them in
// views (or hands them to a callback). a() pauses the loading (e.g. while a list flings), b()
// resumes it.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils
{
    private final Context context;
    private final LruCache<String, Bitmap> memory;
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final Handler ui = new Handler(Looper.getMainLooper());
    /** The address each view is waiting for, so a recycled view shows only its latest one. */
    private final Map<View, String> pending = new WeakHashMap<View, String>();
    private final Object pauseLock = new Object();
    private boolean paused;

    public BitmapUtils(Context context)
    {
        this.context = context;
        int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        memory = new LruCache<String, Bitmap>(max)
        {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /** Pauses loading: tasks wait until b(). */
    public void a()
    {
        synchronized (pauseLock)
        {
            paused = true;
        }
    }

    public void b()
    {
        synchronized (pauseLock)
        {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    public void display(ImageView view, String uri, BitmapDisplayConfig config)
    {
        a(view, uri, config, null);
    }

    public void a(ImageView view, String uri, BitmapDisplayConfig config)
    {
        a(view, uri, config, null);
    }

    public <T extends View> void a(final T view, final String uri, BitmapDisplayConfig config,
            final BitmapLoadCallBack<T> callBack)
    {
        final BitmapDisplayConfig cfg = config != null ? config : new BitmapDisplayConfig();
        final String key = cfg.a == null ? uri : uri + "#" + cfg.a.width + "x" + cfg.a.height;
        synchronized (pending)
        {
            pending.put(view, key);
        }
        // Only the memory cache is checked. This stub keeps no disk cache, unlike xUtils'
        // BitmapUtils, which by default also stores downloaded images on disk. So every memory
        // miss here reads the address again, either over the network or from the file.
        Bitmap cached = uri == null ? null : memory.get(key);
        if (cached != null)
        {
            done(view, uri, cached, cfg, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        if (cfg.c != null)
        {
            show(view, cfg.c);
        }
        pool.execute(new Runnable()
        {
            public void run()
            {
                waitWhilePaused();
                final Bitmap bitmap = uri == null ? null : load(uri, cfg);
                if (bitmap != null)
                {
                    memory.put(key, bitmap);
                }
                ui.post(new Runnable()
                {
                    public void run()
                    {
                        synchronized (pending)
                        {
                            if (!key.equals(pending.get(view)))
                            {
                                return;
                            }
                        }
                        if (bitmap != null)
                        {
                            done(view, uri, bitmap, cfg, BitmapLoadFrom.URI, callBack);
                        }
                        else if (callBack != null)
                        {
                            callBack.onLoadFailed(view, uri, cfg.d);
                        }
                        else if (cfg.d != null)
                        {
                            show(view, cfg.d);
                        }
                    }
                });
            }
        });
    }

    private <T extends View> void done(T view, String uri, Bitmap bitmap, BitmapDisplayConfig cfg,
            BitmapLoadFrom from, BitmapLoadCallBack<T> callBack)
    {
        if (callBack != null)
        {
            callBack.onLoadCompleted(view, uri, bitmap, cfg, from);
        }
        else
        {
            show(view, new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    @SuppressWarnings("deprecation")
    private static void show(View view, Drawable drawable)
    {
        if (view instanceof ImageView)
        {
            ((ImageView) view).setImageDrawable(drawable);
        }
        else
        {
            view.setBackgroundDrawable(drawable);
        }
    }

    private void waitWhilePaused()
    {
        synchronized (pauseLock)
        {
            while (paused)
            {
                try
                {
                    pauseLock.wait();
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static Bitmap load(String uri, BitmapDisplayConfig cfg)
    {
        byte[] data;
        try
        {
            data = read(uri);
        }
        catch (IOException ex)
        {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (cfg.a != null && cfg.a.width > 0 && cfg.a.height > 0)
        {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= cfg.a.width && options.outHeight / (sample * 2) >= cfg.a.height)
            {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static byte[] read(String uri) throws IOException
    {
        InputStream in;
        HttpURLConnection conn = null;
        if (uri.startsWith("http://") || uri.startsWith("https://"))
        {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() >= 300)
            {
                conn.disconnect();
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
            }
            in = conn.getInputStream();
        }
        else
        {
            in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
        }
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
        finally
        {
            in.close();
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }
}
