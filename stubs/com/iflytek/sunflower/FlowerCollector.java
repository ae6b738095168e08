// Stand-in for the maker's statistics SDK (com.iflytek.sunflower): records the events, pages and
// sessions it is given in memory, in the order they came, and sends nothing anywhere.
package com.iflytek.sunflower;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events, page durations, session starts and uncaught exceptions become strings in one list that
 * this class never reads back; page timing pairs onPageStart with onPageEnd by page name, and
 * openPageMode, updateOnlineConfig and setAutoLocation have empty bodies, so they have no effect.
 */
public final class FlowerCollector
{
    private static final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    private static long sessionContinueMillis = 30 * 1000;
    private static long lastPause;
    private static int sessions;

    private FlowerCollector()
    {
    }

    public static void onEvent(Context context, String eventId)
    {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params)
    {
        records.add("event:" + eventId + (params == null ? "" : ":" + new HashMap<String, String>(params)));
    }

    public static synchronized void onPageStart(String page)
    {
        pageStarts.put(page, System.currentTimeMillis());
    }

    public static synchronized void onPageEnd(String page)
    {
        Long start = pageStarts.remove(page);
        records.add("page:" + page + ":" + (start == null ? 0 : System.currentTimeMillis() - start));
    }

    /** A resume after a pause longer than the session gap starts a new session. */
    public static synchronized void onResume(Context context)
    {
        if (sessions == 0 || System.currentTimeMillis() - lastPause > sessionContinueMillis)
        {
            sessions++;
            records.add("session:" + sessions);
        }
    }

    public static synchronized void onPause(Context context)
    {
        lastPause = System.currentTimeMillis();
    }

    public static synchronized void setSessionContinueMillis(long millis)
    {
        sessionContinueMillis = millis;
    }

    public static void setCaptureUncaughtException(boolean capture)
    {
        if (capture)
        {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
            {
                @Override
                public void uncaughtException(Thread t, Throwable e)
                {
                    records.add("crash:" + e);
                    if (previous != null)
                    {
                        previous.uncaughtException(t, e);
                    }
                }
            });
        }
    }

    public static void openPageMode(boolean open)
    {
    }

    public static void updateOnlineConfig(Context context, Object listener)
    {
    }

    public static void setAutoLocation(boolean auto)
    {
    }
}
