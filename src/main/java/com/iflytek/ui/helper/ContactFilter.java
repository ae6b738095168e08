/*
 * Filters a list of AudioInfo entries by a search word on a dedicated background thread and
 * reports matches through FilterListener. The constructor starts the thread, and filter lazily
 * builds a Handler on its looper, then posts the upper-cased, trimmed word as a message.
 * handleMessage scans the list with AudioInfo.isMatch and calls the listener from that background
 * thread. A blank word is answered at once on the caller's thread with the full list. A second
 * message kind keeps a per-word result cache keyed by the exact normalised word.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 联系人过滤工具类
 */
@SuppressLint("DefaultLocale")
public final class ContactFilter extends HandlerThread {
    private static final int MSG_FILTER_WITH_CACHE = 100; // 对list进行模糊搜索（带缓存功能的过滤方法）
    private static final int MSG_FILTER_NO_CACHE = 101; // 对list进行模糊搜索（不带缓存功能的过滤方法）

    /**
     * 过滤监听类
     */
    public interface FilterListener {
        /**
         * 返回过滤结果数据
         *
         * @param filterResults 过滤结果数据
         */
        void onFilterResult(List<AudioInfo> filterResults);
    }

    /**
     * Shared by every instance and by every no-match or empty-input result, so listeners receive
     * this same list object whenever nothing is found.
     */
    public static final ArrayList<AudioInfo> emptyList = new ArrayList<AudioInfo>(); // 空结果表
    private final FilterListener listener; // 结果返回监听
    private final ArrayList<AudioInfo> audioList; // 原始数据表
    /**
     * Filled only by the cached branch; keys are already upper-cased and trimmed words, and
     * entries are never removed.
     */
    private HashMap<String, ArrayList<AudioInfo>> cache = new HashMap<String, ArrayList<AudioInfo>>(); // 查找结果缓存HashMap
    private FilterHandler handler;

    public ContactFilter(ArrayList<AudioInfo> audios, FilterListener listener) {
        super("ContactFilter");
        this.audioList = audios;
        this.listener = listener;
        // Starting the thread here means its looper exists before filter asks for it; getLooper
        // blocks until the thread has prepared the looper.
        start();
    }

    /**
     * 搜索方法（不带缓存功能）
     *
     * @param word 查询单词
     */
    public final void filter(String word) {
        // The handler is created on the first call rather than in the constructor, and then reused
        // for every later query.
        if (handler == null) handler = new FilterHandler(getLooper());
        if (StringUtils.isBlank(word)) {
            // Runs synchronously on the calling thread, unlike matched results, which arrive on
            // the filter thread.
            listener.onFilterResult(audioList); // 搜索单词为空时直接返回原数据表
        } else {
            // Normalises the query, e.g. " ab " becomes "AB", so matching and cache keys all see
            // one form.
            word = word.toUpperCase().trim();
            Message msg = handler.obtainMessage(MSG_FILTER_NO_CACHE, word);
            handler.sendMessage(msg);
        }
    }

    /**
     * A null entry in the list never matches, so it is skipped instead of failing the scan.
     */
    private static boolean matches(AudioInfo info, String word) {
        return info == null ? false : info.isMatch(word);
    }

    /** 消息发送处理类 */
    private final class FilterHandler extends Handler {
        public FilterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FILTER_NO_CACHE:
                    String word1 = (String) msg.obj;
                    // With an empty source list or a blank word, the shared empty list is reported
                    // without scanning.
                    if (audioList.isEmpty() || StringUtils.isBlank(word1)) {
                        listener.onFilterResult(emptyList);
                    } else {
                        List<AudioInfo> resultList1 = new ArrayList<AudioInfo>();
                        for (AudioInfo info : audioList) {
                            if (matches(info, word1)) resultList1.add(info);
                        }
                        // Reports emptyList rather than the fresh empty list, so every no-match
                        // result is the same object.
                        if (resultList1.isEmpty()) {
                            listener.onFilterResult(emptyList);
                        } else {
                            listener.onFilterResult(resultList1);
                        }
                    }

                    break;
                case MSG_FILTER_WITH_CACHE:
                    String word = (String) msg.obj;
                    // An exact repeat of a word reuses the stored list without scanning again.
                    if (cache.containsKey(word)) {
                        listener.onFilterResult(cache.get(word));
                    } else {
                        List<AudioInfo> list = audioList;
                        // 遍历缓存查找最匹配的缓存数据表
                        int maxPrefixLength = 0;
                        String maxPrefixStr = null;
                        if (!cache.isEmpty()) {
                            Set<String> cacheKey = cache.keySet();
                            for (String key : cacheKey) {
                                if (word.startsWith(key)) {
                                    int length = key.length();
                                    if (length > maxPrefixLength) {
                                        maxPrefixStr = key;
                                        maxPrefixLength = length;
                                    }
                                }
                            }
                            // 获取缓存数据表
                            if (maxPrefixStr != null) {
                                list = cache.get(maxPrefixStr);
                            }
                        }

                        // If the chosen list is empty, the word is stored as empty and reported
                        // without scanning.
                        if (list.isEmpty()) {
                            cache.put(word, emptyList);
                            listener.onFilterResult(emptyList);
                        } else {
                            ArrayList<AudioInfo> resultList = new ArrayList<AudioInfo>();
                            // Matching runs over the whole source list; the prefix list above only
                            // decides the early empty case.
                            for (AudioInfo info : audioList) {
                                if (matches(info, word)) resultList.add(info);
                            }
                            if (resultList.isEmpty()) {
                                cache.put(word, emptyList);
                                listener.onFilterResult(emptyList);
                            } else {
                                // Stores the result under the word so the next identical query
                                // returns it directly.
                                cache.put(word, resultList);
                                listener.onFilterResult(resultList);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
