/*
 * Collects analytics events in memory and hands them in batches to a subclass's uploadEvents.
 * Events only enter in release mode. addEvent schedules handler message 1, and flushEvents moves
 * the pending list into uploadingEvents and puts events read from the persistent cache in front.
 * EventHttpCallback clears uploadingEvents after a successful upload. Because cacheEnabled is
 * toggled, the cache is read by one flush after start and by one flush after each
 * saveCachedEvents.
 */
package com.iflytek.ui.helper;

import android.os.Handler;

import com.iflytek.clientinfo.ApnProvider;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ui.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 事件采集管理类
 * 
 */
public abstract class AnalyseEventManager
{
    /**
     * Holds the events waiting for the next flush; it is null until the first addEvent and again
     * after each flush takes them.
     */
    protected ArrayList<BaseEvtData> pendingEvents;
    /**
     * Non-null while a batch is out; flushEvents does nothing until EventHttpCallback sets it back
     * to null on success.
     */
    protected ArrayList<BaseEvtData> uploadingEvents;

	public AnalyseEventManager()
    {
        cacheEnabled = true;
    }

    public abstract void uploadEvents();

    /**
     * Returns the stored list, which may be null, then calls b on the disk cache with the event
     * key and clears cacheEnabled. If getting the cache instance fails, the error is printed and
     * that call is skipped.
     */
    public final ArrayList<BaseEvtData> loadCachedEvents()
    {
        ArrayList<BaseEvtData> evtList = CacheForEverHelper.loadEventData();
        CacheForEverHelper instance = null;
        try
        {
            instance = CacheForEverHelper.getInstance();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (instance != null && instance.diskCache != null)
            instance.diskCache.b("key_event_data");
        cacheEnabled = false;
        return evtList;
    }

    /**
     * Trims the pending events to the newest 1000 and appends them after the list already stored;
     * for example, 1200 pending events keep indices 200 to 1199. Nothing is written when no events
     * are pending, but cacheEnabled is set again either way.
     */
    public final void saveCachedEvents()
    {
        cacheEnabled = true;
        if (pendingEvents != null && pendingEvents.size() > 1000)
        {
            int size = pendingEvents.size();
            if (size - 1000 < 0)
                return;
            // 只保留最新的1000条
            List<BaseEvtData> subList = pendingEvents.subList(size - 1000, size);
            pendingEvents = new ArrayList<BaseEvtData>(subList);
        }
        if (pendingEvents == null || pendingEvents.size() <= 0)
            return;
        ArrayList<BaseEvtData> evtList = CacheForEverHelper.loadEventData();
        if (evtList == null)
        {
            evtList = new ArrayList<BaseEvtData>();
        }
        evtList.addAll(pendingEvents);
        CacheForEverHelper.save("key_event_data", new CacheForEverHelper.EvtDataListHelper(evtList), -1);
    }

    Handler handler = new EventFlushHandler(this);
    Random random = new Random();
    public HttpRequestListener httpCallback = new EventHttpCallback(this);
    protected boolean cacheEnabled = true;

    public static class BaseEvtData implements Serializable
    {
        private static final long serialVersionUID = -1150412127175966504L;
    }

    /**
     * Each new event cancels the queued message 1 and reschedules it. With 5 or more events
     * pending, the message is sent at once. Otherwise it is sent after 5 to 34 seconds, because
     * nextInt(30) adds 0 to 29 whole seconds to the 5000 ms base.
     */
    public final synchronized void addEvent(BaseEvtData event)
    {
        if (pendingEvents == null)
            pendingEvents = new ArrayList<BaseEvtData>();
        pendingEvents.add(event);
        handler.removeMessages(1);
        if (pendingEvents.size() >= 5)
        {
            handler.sendEmptyMessage(1);
        }
        else
        {
            int minDelay = 5000;
            int delay = random.nextInt(30) * 1000 + minDelay;
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }

    final synchronized void flushEvents()
    {
        if (pendingEvents != null)
            Logger.log().e("addEventV2 size = " + pendingEvents.size());
        // A flush while a batch is still out leaves pendingEvents untouched, so new events keep
        // collecting for the next try.
        if (uploadingEvents == null)
        {
            uploadingEvents = pendingEvents;
            pendingEvents = null;
            List<BaseEvtData> cachedList = null;
            if (cacheEnabled)
                cachedList = loadCachedEvents();
            if (cachedList != null)
            {
                if (uploadingEvents == null)
                {
                    uploadingEvents = (ArrayList<BaseEvtData>) cachedList;
                }
                else
                {
                    // Cached events go in front, so older events stay ahead of newer ones in the
                    // batch.
                    uploadingEvents.addAll(0, cachedList);
                }
            }
            if (uploadingEvents == null || uploadingEvents.isEmpty())
                return;
            uploadEvents();
        }
    }

    private synchronized void postEvent(BaseEvtData event)
    {
        handler.post(new AddEventTask(this, event));
    }

    /**
     * Outside release mode, events are dropped. On Wi-Fi they are queued directly; on other
     * networks, an AddEventTask carrying the event is posted to the handler.
     */
    public final void recordEvent(BaseEvtData event)
    {
        if (!AppConfig.isReleaseMode())
            return;
        if ("wifi".equalsIgnoreCase(ApnProvider.getNetworkType(MyApplication.getInstance())))
        {
            addEvent(event);
        }
        else
        {
            postEvent(event);
        }
    }

}
