/*
 * Serves the first page of free-send themes from the persistent cache or the network and keeps it
 * for later pages to build on. loadThemes(true) posts CacheReadRunnable, which on a miss calls
 * loadThemes(false); that sends page 0 with this loader as the response listener. onVolleyResponse
 * stores the first page in themeResult and updates the cache, and NetworkThemeResponseListener
 * later appends to that stored result. A successful first page must therefore arrive before
 * responseHandler handles any later page, since it reads themeResult directly.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.ResponseHandler.ResponseListener;
import com.iflytek.stat.StatItem;

/**
 * Loads the theme list from the persistent cache or the network and reports to a ThemeListener.
 * This loader handles first-page responses and keeps them in themeResult; responseHandler appends
 * later pages onto that stored result.
 */
public final class FreeSendThemeLoader implements ResponseListener {

    public FreeSendThemeResult themeResult;

    /**
     * One reader instance is reused for every cached load of this loader.
     */
    private Runnable cacheReader = new CacheReadRunnable(this);

    /**
     * Meant for follow-up page requests; it merges into themeResult instead of replacing it.
     */
    public ResponseListener responseHandler = new NetworkThemeResponseListener(this);

    /**
     * 主题列表请求需要的上下文环境
     */
    Context context;

    /**
     * 点送主题请求回调监听
     */
    public ThemeListener listener;

    public FreeSendThemeLoader(Context context, ThemeListener l) {
        this.context = context;
        this.listener = l;
    }

    /**
     * 点送主题列表加载
     */
    public final void loadThemes(boolean useCache) {
        if (useCache) {
            // The cache read runs through CacheForEverHelper; any result reaches the listener
            // later through CacheDeliverRunnable, and a miss triggers the network branch.
            CacheForEverHelper.post(cacheReader);
        } else {
            // 去后台拿数据
            // 生成请求并且立即发送
            FreeSendThemeQuery themeQuery = new FreeSendThemeQuery();
            // The network branch always starts from page 0, so this path replaces the stored first
            // page rather than adding to it.
            themeQuery.setPageIndex(0);
            ResponseHandler.execute(themeQuery, this).start();

            if (listener != null) {
                // Start is reported after the request has been sent, with the same code 238 used
                // as FreeSendThemeQuery's requestType.
                listener.onThemeRequestStart(238, false);
            }
        }
    }

    /**
     * 取消点送主题加载请求
     */
    public static void cancelRequest() {
        // Static and tag-based: it cancels every pending request tagged 238, for all loaders, not
        // only this instance.
        VolleyRequests.cancelAllByTag(238);
    }

    /**
     * 点送主题加载 回调监听
     * 
     */
    public interface ThemeListener {
        /**
         * 点送主题请求开始
         */
        public abstract void onThemeRequestStart(int requestType, boolean start);

        /**
         * 点送主题请求完成
         * 
         * @param result 请求返回解析后的实体
         */
        public abstract void onThemeRequestComplte(FreeSendThemeResult result);

        /**
         * 点送主题更多请求完成
         * 
         * @param result 请求返回解析后的实体
         */
        public abstract void onThemeRequestMoreComplete(FreeSendThemeResult result);

        /**
         * 点送主题请求失败
         * 
         * @param errcode 返回码
         * @param errdesc 返回描述
         */
        public abstract void onThemeRequestError(String errcode, String errdesc);

        /**
         * 点送主题没有更多
         */
        public abstract void onThemeNoMore();
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean fromCache, StatItem statItem) {
        // A response served from Volley's cache counts as an error here, reported with that
        // result's own code and description; a null result gets the fixed code "1024" and a fixed
        // message.
        if (fromCache || result == null) {
            notifyError(result == null ? "1024" : result.getReturnCode(),
                    result == null ? "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
                            : result.getReturnDesc());
        } else if (result.requestSuccess()) {
            this.themeResult = (FreeSendThemeResult) result;
            // themeResult is replaced before the empty check, so an empty first page still becomes
            // the stored result.
            if (themeResult.mFreeSendThemeList == null || themeResult.mFreeSendThemeList.isEmpty()) {
                if (listener != null) {
                    listener.onThemeRequestError("1025",
                            "\u6682\u65e0\u70b9\u9001\u4e3b\u9898,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
                // The stored theme list is removed, so the next cached load misses and goes to the
                // network.
                CacheForEverHelper.remove("key_freesend_themes");
            } else {
                CacheForEverHelper.saveFreeSendThemes(themeResult);

                if (listener != null) {
                    listener.onThemeRequestComplte((FreeSendThemeResult) result);
                }
            }
        } else {
            if (listener != null) {
                // Unlike NetworkThemeResponseListener, a failed first page reports the fixed code
                // "1024" and a fixed message rather than the code the server returned.
                listener.onThemeRequestError("1024",
                        "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }
        }
    }

    /**
     * Shared with NetworkThemeResponseListener so each error path skips the call when no listener
     * is set.
     */
    final void notifyError(final String code, final String desc) {
        if (listener != null) {
            listener.onThemeRequestError(code, desc);
        }
    }
}
