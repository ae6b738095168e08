/*
 * Queues statistics events and uploads them in batches through Volley, keeping unsent ones in a
 * cache. sendPendingEvents moves the pending list into the in-flight slot and puts any cached
 * events ahead of it. It then queues one StatRequest carrying the common and extra parameters plus
 * every in-flight event. The listeners and FlushHandler share both lists through package access:
 * success clears inflightEvents and schedules the next flush, while failure moves the in-flight
 * events back in front of the pending ones.
 */
package com.iflytek.analysestatmanager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.iflytek.analysestatmanager.helper.AnalyseCacheHelper;
import com.iflytek.analysestatmanager.helper.AnalyseCacheHelper.EvtDataListHelper;
import com.iflytek.analysestatmanager.helper.RequestQueueHolder;
import com.iflytek.analysestatmanager.request.StatPayload;
import com.iflytek.analysestatmanager.request.StatRequest;
import com.iflytek.analysestatmanager.request.StatResult;
import com.iflytek.ringdiyclient.commonlibrary.cache.CacheManager;

import org.cache.store.CacheStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * 统计事件队列管理器
 */
public final class AnalyseEventManager {

	/**
	 * Asked afresh for both parameter objects on every request; with no provider, nulls are passed
	 * to StatPayload.
	 */
	public static interface ParamsProvider {
		JSONObject getCommonParams();

		JSONObject getExtraParams();
	}

	/**
	 * Events waiting for the next send; null when none have been added since the last hand-off.
	 */
	protected ArrayList<BaseEvtData> pendingEvents;
	/**
	 * Events belonging to the request now on the wire; while this is non-null, sendPendingEvents
	 * starts nothing new.
	 */
	protected ArrayList<BaseEvtData> inflightEvents;

	private Context context;
	private ParamsProvider paramsProvider;
	public int status;
	
	public static AnalyseEventManager instance;

	public AnalyseEventManager(Context aContext, ParamsProvider provider) {
		context = aContext;
		paramsProvider = provider;
		status = 0;		
	}

	private Response.Listener<StatResult> responseListener = new StatResponseListener(this);
	private Response.ErrorListener errorListener = new StatErrorListener(this);

	Random random = new Random();
	Handler handler = new FlushHandler(this);

	/**
	 * Starts true so the first send picks up events already in the cache; saveToCache sets it
	 * again and loadCachedEvents clears it.
	 */
	protected boolean needLoadCache = true;
	
	/**
	 * 保存未发送成功的事件至缓存文件中
	 */
	public final void saveToCache(){
		needLoadCache = true;
		// Keeps only the newest 1000 pending events; for example, 1250 drops the first 250 and
		// keeps indexes 250 to 1249, copied out of the subList view.
		if(pendingEvents!=null && pendingEvents.size()>1000) {
			int fromIndex = pendingEvents.size() - 1000;
			pendingEvents = new ArrayList<BaseEvtData>(pendingEvents.subList(fromIndex, pendingEvents.size()));
		}
		if((pendingEvents!=null) && (pendingEvents.size()>0)){
			// Appends to whatever the cache already holds, so repeated saves accumulate with older
			// cached events first.
			ArrayList<BaseEvtData> cachedList = AnalyseCacheHelper.loadEvents();
			if(cachedList==null){
				cachedList = new ArrayList<AnalyseEventManager.BaseEvtData>();
			}
			cachedList.addAll(pendingEvents);
			CacheManager.put("key_event_data1", new EvtDataListHelper(cachedList));
		}
	}
	
	/**
	 * 从缓存中拿到之前未发送成功的事件列表，并清除缓存
	 * @return 返回事件列表
	 */
	private ArrayList<BaseEvtData> loadCachedEvents() {
		// Reads the list before removing the key, so afterwards the events exist only in memory;
		// needLoadCache turns false even if getInstance throws.
		ArrayList<BaseEvtData> ret = AnalyseCacheHelper.loadEvents();
		CacheManager cacheManager = null;
		try {
			cacheManager = CacheManager.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cacheManager != null) {
			CacheStore cacheStore = cacheManager.store;
			if (cacheStore != null) {
				cacheStore.remove("key_event_data1");
			}
		}
		needLoadCache = false;
		return ret;
	}
	
	/**
	 * Synchronized so two flush calls on this manager cannot both claim the pending list.
	 */
	final synchronized void sendPendingEvents() {
		if(pendingEvents != null )
			Log.e("", "addEventV234 size = "+pendingEvents.size());
		if (inflightEvents == null) {//!! 此处上次没有处理完的inflightEvents没有处理
			inflightEvents = pendingEvents;
			pendingEvents = null;
			ArrayList<BaseEvtData> cachedList;
			if (needLoadCache) {
				cachedList = loadCachedEvents();
			} else {
				cachedList = null;
			}
			if (cachedList != null) {
				if(inflightEvents==null) {
					inflightEvents = cachedList;
				} else {
					// Cached events go before pending ones, keeping older events first.
					inflightEvents.addAll(0, cachedList);
				}
			}
			// Returns without building a request when there is nothing to send.
			if((inflightEvents==null) || inflightEvents.isEmpty()) {
				return;
			}
			// The queue is created lazily from the stored context and kept in RequestQueueHolder.
			if (RequestQueueHolder.queue == null) {
				RequestQueueHolder.queue = Volley.newRequestQueue(context);
			}
			if ((inflightEvents != null) && !inflightEvents.isEmpty()) {// 有事件发送
				JSONObject commonParams = null;
				JSONObject extraParams = null;
				if (paramsProvider != null) {
					commonParams = paramsProvider.getCommonParams();
					extraParams = paramsProvider.getExtraParams();
				}
				StatPayload payload = new StatPayload(commonParams, extraParams);
				if (inflightEvents != null) {//inflightEvents是要发送的事件队列
					payload.events.addAll(inflightEvents);
				}

				// The outcome arrives on the two listeners built with this manager, which drive
				// the next flush or the retry.
				StatRequest request = new StatRequest(payload, responseListener, errorListener);
				if (RequestQueueHolder.queue == null) {
					throw new IllegalStateException("initial not call");
				}
				RequestQueueHolder.queue.add(request);
			}
		}
	}



	/**
	 * Being Serializable lets event lists be written to the cache inside EvtDataListHelper.
	 */
	public static class BaseEvtData implements Serializable {
		private static final long serialVersionUID = -1150412127175966504L;
	}
}
