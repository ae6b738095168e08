/*
 * Filters contacts by keyword on its own background looper thread, which the constructor starts.
 * Callers post messages to a FilterHandler built on this thread's looper: what 100 filters with a
 * per-keyword result cache, and what 101 filters afresh. Results are delivered to the
 * FilterCallback on this thread, not on the caller's. filterCache is read and written only inside
 * handleMessage, so all cache work happens on this single thread. The handler field is not
 * assigned by the constructor.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 线程
 */
@SuppressLint("DefaultLocale")
public final class ContactFilterThread extends HandlerThread {
    /**
     * The same instance is returned and cached for every no-match case, so a receiver that changed
     * it would change every such result.
     */
    public static final List<SingleNumContactInfo> EMPTY_CONTACTS = new ArrayList<SingleNumContactInfo>();

    /**
     * 联系人信息
     */
    public final List<SingleNumContactInfo> contacts;
    /**
     * Maps each keyword already filtered by what 100 to its result list; no entry is ever removed,
     * so the map grows with each distinct keyword for the thread's lifetime.
     */
    private HashMap<String, List<SingleNumContactInfo>> filterCache = new HashMap<String, List<SingleNumContactInfo>>();

    /**
     * 过滤结束后监听器
     */
    public final FilterCallback callback;
    public FilterHandler handler;

    public ContactFilterThread(List<SingleNumContactInfo> contacts,
            FilterCallback callback) {
        super("ContactFilter");
        this.contacts = contacts;
        this.callback = callback;
        // The thread starts here, so getLooper() can be used as soon as the constructor returns.
        start();
    }

    /**
     * 过滤后回调接口
     */
    public interface FilterCallback {
        /**
         * 接收过滤结果
         */
        public void onFilterResult(List<SingleNumContactInfo> result);
    }

    public final class FilterHandler extends Handler {
        public FilterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 匹配
            case 100:
                // msg.obj must carry the keyword String; a keyword seen before is answered
                // straight from the cache.
                String keyword = (String) msg.obj;
                if (filterCache.containsKey(keyword)) {
                    callback.onFilterResult(filterCache.get(keyword));
                    break;
                }
                List<SingleNumContactInfo> sources = contacts;
                if (!filterCache.isEmpty()) {
                    // Picks the longest cached keyword that is a prefix of the new one; for
                    // example, with "a" and "ab" cached, the keyword "abc" picks "ab".
                    String lastKeyword = null;
                    int lastLength = 0;
                    for (String key : filterCache.keySet()) {
                        if (keyword.startsWith(key)) {
                            int currentLength = key.length();
                            if (currentLength > lastLength) {
                                lastLength = currentLength;
                                lastKeyword = key;
                            }
                        }
                    }
                    if (lastKeyword != null) {
                        sources = filterCache.get(lastKeyword);
                    }
                }
                // If the chosen prefix result is empty, or the whole contact list is empty when no
                // prefix applies, no contact can match, so an empty result is cached without
                // scanning.
                if (sources.isEmpty()) {
                    filterCache.put(keyword, EMPTY_CONTACTS);
                    callback.onFilterResult(EMPTY_CONTACTS);
                    break;
                }
                List<SingleNumContactInfo> dest = new ArrayList<SingleNumContactInfo>();
                // The match scan itself always runs over the full contact list.
                for (SingleNumContactInfo singleNumContactInfo : contacts) {
                	if (matches(singleNumContactInfo, keyword)) {
                		dest.add(singleNumContactInfo);
                	}
                }
                // Storing empty results as EMPTY_CONTACTS lets later lookups and prefix checks
                // take the empty shortcut above.
                if (dest.isEmpty()) {
                    filterCache.put(keyword, EMPTY_CONTACTS);
                    callback.onFilterResult(EMPTY_CONTACTS);
                } else {
                    filterCache.put(keyword, dest);
                    callback.onFilterResult(dest);
                }
                break;
            // 不使用缓存重新匹配
            case 101:
                // A blank keyword or an empty contact list answers EMPTY_CONTACTS, and nothing on
                // this path is stored in filterCache.
                String lastkeyword = (String) msg.obj;
                if (contacts.isEmpty() || StringUtils.isBlank(lastkeyword)) {
                    callback.onFilterResult(EMPTY_CONTACTS);
                    break;
                }
                List<SingleNumContactInfo> dest2 = new ArrayList<SingleNumContactInfo>();
                for (SingleNumContactInfo singleNumContactInfo : contacts) {
                	if (matches(singleNumContactInfo, lastkeyword)) {
                		dest2.add(singleNumContactInfo);
                	}
                }
                if(dest2.isEmpty()){
                    callback.onFilterResult(EMPTY_CONTACTS);
                }
                else{
                    callback.onFilterResult(dest2);
                }
                break;
            }
        }
    }
    /**
     * A null entry never matches; otherwise the result is the contact's own isMatch rule.
     */
    private static boolean matches(SingleNumContactInfo singleNumContactInfo,String keyword) {
    	if(singleNumContactInfo == null) {
    		return false;
    	}
    	return singleNumContactInfo.isMatch(keyword);
    }
}
