/*
 * Filters a contact list on a background HandlerThread and reports matches through FilterListener.
 * The constructor starts the thread. requestFilter and requestLiveFilter upper-case and trim the
 * key, then post it to a FilterHandler bound to that thread's Looper. Requests with code 100 store
 * each key's result in filterCache and reuse it, while code 101 always rescans. Listeners are
 * called on the filter thread, except for blank keys, which are answered at once on the caller's
 * thread with the full contact list.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 本地联系人过滤线程2
 *
 */
@SuppressLint("DefaultLocale")
public final class ContactFilterThread2 extends HandlerThread {

    public ContactFilterThread2(List<ContactInfo> contactList, FilterListener listener) {
        super("ContactFilter");
        filterCache = new HashMap<String, List<ContactInfo>>();
        contacts = contactList;
        this.listener = listener;
        // Starting the thread here lets the request methods call getLooper, which waits until the
        // thread's looper is ready.
        start();
    }

    public final void requestFilter(String key) {
        if (handler == null)
            handler = new FilterHandler(getLooper());
        if (StringUtils.isBlank(key)) {
            listener.onFilterResult(contacts);
        } else {
            // Upper-casing makes "ab" and "AB" share one cache entry, and isMatch always receives
            // the upper-cased key.
            key = key.toUpperCase().trim();
            Message msg = handler.obtainMessage(100, key);
            handler.sendMessage(msg);
        }
    }

    public final void requestLiveFilter(String key) {
        if (handler == null)
            handler = new FilterHandler(getLooper());
        if (StringUtils.isBlank(key)) {
            listener.onFilterResult(contacts);
        } else {
            key = key.toUpperCase().trim();
            Message msg = handler.obtainMessage(101, key);
            handler.sendMessage(msg);
        }
    }

    /**
     * Null entries in the contact list never match.
     */
    private static boolean matches(ContactInfo info, String key) {
        if (info == null)
            return false;
        else
            return info.isMatch(key);
    }

    private final List<ContactInfo> contacts;
    private final FilterListener listener;
    private FilterHandler handler;
    /**
     * Maps a normalised key to its result. It is read and written only inside handleMessage, so
     * only the filter thread touches it.
     */
    private HashMap<String, List<ContactInfo>> filterCache;

    /**
     * One shared list is handed to listeners for every empty result, instead of a new empty list
     * each time.
     */
    public static final List<ContactInfo> emptyResult = new ArrayList<ContactInfo>();

    private final class FilterHandler extends Handler {

        public FilterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;

                case 100:
                    String key = (String) msg.obj;
                    java.util.List<ContactInfo> target = contacts;
                    String keyBeforeThis = null;
                    int keyLength = 0;
                    // An exact key hit returns the stored list without scanning.
                    if (filterCache.containsKey(key))
                        listener.onFilterResult(filterCache.get(key));
                    else {
                        // 复用最长前缀关键字的过滤结果
                        if (!filterCache.isEmpty()) {
                            String keyBefore;
                            // Picks the longest stored key that is a prefix of the new key.
                            // Example: with "Z" and "ZH" stored and key "ZHA", "ZH" (length 2)
                            // beats "Z" (length 1).
                            for (Iterator<String> i = filterCache.keySet().iterator(); i.hasNext(); ) {
                                keyBefore = i.next();
                                if (key.startsWith(keyBefore)) {
                                    int length = keyBefore.length();
                                    if (length > keyLength) {
                                        keyLength = length;
                                        keyBeforeThis = keyBefore;
                                    }
                                }
                            }

                            if (keyBeforeThis != null)
                                target = filterCache.get(keyBeforeThis);
                        }
                        // If the chosen prefix result is empty, or there is no prefix and the
                        // contact list is empty, emptyResult is stored and sent without a scan.
                        if (target.isEmpty()) {
                            filterCache.put(key, emptyResult);
                            listener.onFilterResult(emptyResult);
                        } else {
                            List<ContactInfo> result = new ArrayList<ContactInfo>();
                            ContactInfo contact;
                            // The scan runs over the full contacts list and keeps its original
                            // order.
                            for (Iterator<ContactInfo> j = contacts.iterator(); j.hasNext(); )
                                if (matches(contact = j.next(), key))
                                    result.add(contact);

                            if (result.isEmpty()) {
                                filterCache.put(key, emptyResult);
                                listener.onFilterResult(emptyResult);
                            } else {
                                filterCache.put(key, result);
                                listener.onFilterResult(result);
                            }
                        }
                    }
                    break;

                case 101:
                    String liveKey = (String) msg.obj;
                    // Live filtering neither reads nor writes filterCache, so every request scans
                    // all contacts.
                    if (contacts.isEmpty() || StringUtils.isBlank(liveKey))
                        listener.onFilterResult(emptyResult);
                    else {
                        List<ContactInfo> filtered = new ArrayList<ContactInfo>();
                        ContactInfo contact;
                        for (Iterator<ContactInfo> k = contacts.iterator(); k.hasNext(); )
                            if (matches(contact = k.next(), liveKey))
                                filtered.add(contact);

                        if (filtered.isEmpty())
                            listener.onFilterResult(emptyResult);
                        else
                            listener.onFilterResult(filtered);
                    }
                    break;
            }
        }
    }

    /**
     * Receives a stored list, a fresh match list, emptyResult, or the full contact list for a
     * blank key.
     */
    public interface FilterListener {

        public abstract void onFilterResult(List<ContactInfo> list);

    }
}
