/*
 * Reads the saved event list back from the shared cache, under the key that saveToCache writes,
 * unwrapped from EvtDataListHelper.
 */
package com.iflytek.analysestatmanager.helper;

import com.iflytek.analysestatmanager.AnalyseEventManager.BaseEvtData;
import com.iflytek.ringdiyclient.commonlibrary.cache.CacheManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 本地缓存管理器
 */
public final class AnalyseCacheHelper extends CacheManager {
	
	/**
	 * @return Event list if has, otherwise null
	 */
	public static ArrayList<BaseEvtData> loadEvents() {
		ArrayList<BaseEvtData> ret = null;
		Object object = CacheManager.get("key_event_data1");
		// A missing entry, or any other type stored under the key, yields null rather than an
		// exception.
		if (object != null && (object instanceof EvtDataListHelper)) {
			EvtDataListHelper eventsHelper = (EvtDataListHelper) object;
			ret = eventsHelper.mEvtDataList;
		}
		return ret;
	}	
	
	/**
	 * Wraps the list so it is stored and read back as one Serializable object; mEvtDataList stays
	 * null when the empty constructor is used.
	 */
	public static class EvtDataListHelper implements Serializable {
		private static final long serialVersionUID = 1L;
		public ArrayList<BaseEvtData> mEvtDataList;

		public EvtDataListHelper() {

		}

		public EvtDataListHelper(ArrayList<BaseEvtData> dataList) {
			mEvtDataList = dataList;
		}

	}	
}
