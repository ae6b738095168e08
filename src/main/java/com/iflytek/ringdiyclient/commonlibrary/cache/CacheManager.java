/*
 * Provides a process-wide cache: init builds the single instance once from a Context, after which
 * the static put and get use it. put hands the value to store.a with -1 and reports true unless
 * that call throws IOException. get looks in a 10-entry in-memory LruCache first, then asks
 * store.a(key), copying a non-null result into memory only for keys listed in memoryKeys. Calling
 * either before init makes getInstance throw, which both catch and turn into false or null.
 */
package com.iflytek.ringdiyclient.commonlibrary.cache;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;

public class CacheManager {

    private static CacheManager instance;
    public  org.a.a.a         store;
    private LruCache<String, Object> memoryCache;
    private HashSet<String>          memoryKeys;

    public static final CacheManager getInstance() {
        if (instance == null)
            throw new NullPointerException("还没有调用初始化函数");
        return instance;
    }

    /**
     * 初始化缓存
     */
    public static final void init(Context context) {
        if (instance == null) {
            // Later init calls are ignored, so the first Context's package name decides how store
            // is created.
            instance = new CacheManager();
            instance.store = org.a.a.a.a(context, context.getPackageName());
            instance.memoryCache = new LruCache<String, Object>(10);
            instance.memoryKeys = new HashSet<String>();
        }
    }
    
    public static final boolean put(String key, Serializable value){
    	CacheManager manager;
		try {
			manager = CacheManager.getInstance();
			
			if (manager == null)  
	            return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	        
        if (manager.store != null) {
            try {
                manager.store.a(key , value , -1);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return false;
    }
    
    

    public static final Object get(String key) {
    	CacheManager manager;
    	Object obj = null;
		try {
			manager = CacheManager.getInstance();
			
			if (manager == null)  
				return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return obj;
		}

        Object o = manager.memoryCache.get(key);
        if (o != null)
            return o;
        if (manager.store != null) {
            // Each store lookup is timed and logged with its key, whether or not a value was
            // found.
            long start = System.currentTimeMillis();
            o = manager.store.a(key);
            if (manager.memoryKeys.contains(key) && o != null)
                manager.memoryCache.put(key, o);
            long end = System.currentTimeMillis();
            Log.w("Cache", "加载数据耗时：" + (end - start) + ", key = " + key);
            return o;
        }
		return obj;
    }
}
