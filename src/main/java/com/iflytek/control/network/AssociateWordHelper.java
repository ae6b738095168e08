/*
 * Sends a search-suggestion request through ResponseHandler and routes its one callback to the
 * caller's listener. Each new request first cancels every pending request carrying the shared tag,
 * then stores the keyword and listener that the response callback reads. A response is reported as
 * a success, a transport error with a null code, or a server error carrying the result's return
 * code.
 */
package com.iflytek.control.network;

import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.querysearchmatchword.QuerySearchMatchWordResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchMatchWordProtocol;
import com.iflytek.stat.StatItem;

/**
 * 搜索联想词请求：每次只保留最新的一个请求，结果交给 NetWorkListener
 */
public final class AssociateWordHelper implements ResponseHandler.ResponseListener {

    /** 联想词请求的类型，也是请求的 tag */
    private static final int REQUEST_TYPE = 217;

    public interface NetWorkListener {
        void onNetWorkComplete(QuerySearchMatchWordResult result);

        void onNetWorkError(String keyword, String errorCode);
    }

    private NetWorkListener listener;
    private String keyword;

    /**
     * 请求 word 的联想词；未返回的旧请求先取消
     */
    public void requestMatchWords(String word, NetWorkListener l) {
        // cancelAll is static and cancels by tag, so it also drops requests that other instances
        // of this helper started.
        cancelAll();
        keyword = word;
        listener = l;
        ResponseHandler.execute(new SearchMatchWordProtocol(word), this).start();
    }

    /**
     * 取消所有未返回的联想词请求
     */
    public static void cancelAll() {
        // Nothing is cancelled before the shared request queue exists.
        if (VolleyRequests.requestQueue != null) {
            VolleyRequests.cancelAllByTag(Integer.valueOf(REQUEST_TYPE));
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean isVolleyError, StatItem statItem) {
        // A response that arrives while no listener is set is dropped.
        if (listener == null) {
            return;
        }
        if (isVolleyError || result == null) {
            listener.onNetWorkError(keyword, null);
        } else if (result.requestSuccess() && result instanceof QuerySearchMatchWordResult) {
            listener.onNetWorkComplete((QuerySearchMatchWordResult) result);
        } else {
            listener.onNetWorkError(keyword, result.getReturnCode());
        }
    }
}
