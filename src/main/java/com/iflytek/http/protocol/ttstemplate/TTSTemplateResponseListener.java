/*
 * Handles responses for additional TTS template pages on behalf of a TTSTemplatePresenter. Volley
 * errors and failed statuses go through presenter.notifyError. A successful page with templates is
 * merged into the presenter's stored result, reported as more-complete, and the combined result is
 * cached again. A successful empty page instead reports that no more templates exist.
 */
package com.iflytek.http.protocol.ttstemplate;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.stat.StatItem;

/**
 * Handles the response of a request for further TTS templates.
 */

final class TTSTemplateResponseListener implements ResponseHandler.ResponseListener {
    final TTSTemplatePresenter presenter;

    TTSTemplateResponseListener(TTSTemplatePresenter presenter_) {
        presenter = presenter_;
    }

    @Override
	public final void onVolleyResponse(BaseResult baseResult, int requestType, boolean isVolleyError, StatItem statItem) {
        if (isVolleyError || baseResult == null) {
            String returnCode = baseResult == null ? "1024" : baseResult.getReturnCode();
            String returnDesc = baseResult == null ? "请求失败，请稍后重试" : baseResult.getReturnDesc();
            presenter.notifyError(returnCode, returnDesc);
        } else {
        	if (baseResult.requestSuccess()) {
        		TTSTemplateResult result = (TTSTemplateResult) baseResult;
                if (result.mTTSTemplateList != null && !result.mTTSTemplateList.isEmpty()) {
                	// presenter.result must already hold the first page stored by handleResult.
                	// The new templates are appended after the existing ones, so page two follows
                	// page one.
                	presenter.result.merge(result);
                	presenter.result.mTTSTemplateList.addAll(result.mTTSTemplateList);
                    if (presenter.listener != null) {
                        presenter.listener.onTemplateRequestMoreComplete(presenter.result);
                    }                        
                	// Saved after the listener callback, so the cache holds the full accumulated
                	// list.
                	CacheForEverHelper.saveTtsTemplates(presenter.result);
                } else {
                    // Here an empty successful page marks the end of the list, whereas the first
                    // load treats an empty list as an error.
                    if (presenter.listener != null) {
                        presenter.listener.onTemplateNoMore();
                    }
                }
            } else {
            	presenter.notifyError(baseResult.getReturnCode(), baseResult.getReturnDesc());
            }
        }
    }
}
