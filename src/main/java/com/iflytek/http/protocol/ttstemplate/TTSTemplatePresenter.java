/*
 * Loads the first page of TTS templates for a listener and reports the outcome. loadTemplates
 * sends the request and signals start, then onVolleyResponse either stores and caches a successful
 * result and reports completion, or reports an error. A failed refresh may fall back to the cached
 * templates. The stored result is shared with TTSTemplateResponseListener, which appends later
 * pages to it, so its fields are package-private.
 */
package com.iflytek.http.protocol.ttstemplate;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.stat.StatItem;
import com.iflytek.utility.LogUtil;

public final class TTSTemplatePresenter implements ResponseHandler.ResponseListener {
    TTSTemplateListener listener;
    TTSTemplateResult result;
    Context context;
    private Runnable loadRunnable = new TTSTemplateLoadRunnable(this);
    /**
     * Set by each loadTemplates call; it decides whether a failed response may fall back to the
     * cache.
     */
    private boolean isRefresh = false;
    private ResponseHandler.ResponseListener loadMoreListener = new TTSTemplateResponseListener(this);

    public TTSTemplatePresenter(Context ctx, TTSTemplateListener l) {
        context = ctx;
        listener = l;

    }

    public final void loadTemplates(boolean refresh, String count) {
    	isRefresh = refresh;
        TTSTemplateRequest r = new TTSTemplateRequest();
        r.setPageIndex(0);
        try{
            // Only a positive int is passed through: "30" is sent as the original string, "0" or
            // "-5" give size 20, and "abc" throws, is logged and also gives 20.
            int ret = Integer.parseInt(count);
            if (ret <= 0) {
            	r.setPageSize("20");
            }
            else
            {
            	r.setPageSize(count);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("jdoe", "传入数据不是int格式");
            r.setPageSize("20");
        }
        
        // The request is started before the listener gets the start callback with request code
        // 238.
        ResponseHandler.execute(r, this).start();
        if (listener != null) {
            listener.onTemplateRequestStart(238,false);
        }
    }

    /**
     * Cancels pending requests tagged 240, the TTSTemplateRequest request type.
     */
    public static void clearCache() {
        VolleyRequests.cancelAllByTag(240);
    }

    @Override
    public final void onVolleyResponse(BaseResult baseResult, int requestType, boolean isVolleyError, StatItem statItem) {
        // A null result gives code "1024" and a generic message, while a volley error that has a
        // result keeps that result's own code and description.
        if (isVolleyError || baseResult == null) {
            String returnCode = baseResult == null ? "1024" : baseResult.getReturnCode();
            String returnDesc = baseResult == null ? "请求失败，请稍后重试" : baseResult.getReturnDesc();
            // 刷新失败时尝试使用缓存的模板
            if(isRefresh){
                TTSTemplateResult result = CacheForEverHelper.loadTtsTemplates();
                // The cached templates are used only if they exist, did not fail and hold at least
                // one template; otherwise the network error is reported.
                if(null!=result&&!result.requestFailed()&&null!=result.mTTSTemplateList&&!result.mTTSTemplateList.isEmpty()){
                	handleResult(result);
                }else{
                	notifyError(returnCode, returnDesc);
                }
            }else{
            	notifyError(returnCode, returnDesc);
            }
        } else {
        	handleResult(baseResult);
        }
    }

    private void handleResult(BaseResult baseResult) {
        // A successful response with no templates counts as error 1025 and also removes the
        // key_freesend_themes cache entry.
        if (baseResult.requestSuccess()) {
            // Kept so that later pages can be appended to it by TTSTemplateResponseListener.
            result = (TTSTemplateResult) baseResult;
            if (result.mTTSTemplateList != null && !result.mTTSTemplateList.isEmpty()) {
                CacheForEverHelper.saveTtsTemplates(result);
                if (listener != null) {
                    listener.onTemplateRequestComplte((TTSTemplateResult)baseResult);
                }
            } else {
                notifyError("1025", "请求失败，请稍后重试");
                CacheForEverHelper.remove("key_freesend_themes");
            }
        } else {
            notifyError(baseResult.returnCode, baseResult.returnDesc);
        }
    }

    final void notifyError(String returnCode, String returnDesc) {
        if (listener != null) {
            listener.onTemplateRequestError(returnCode, returnDesc);
        }
    }

    public interface TTSTemplateListener {
        void onTemplateRequestStart(int requestCode,boolean isLoadRequest);

        void onTemplateRequestComplte(TTSTemplateResult result);
        
        void onTemplateRequestMoreComplete(TTSTemplateResult result);
        
        void onTemplateNoMore();
        
        void onTemplateRequestError(String errorCode, String errorMsg);
    }
}
