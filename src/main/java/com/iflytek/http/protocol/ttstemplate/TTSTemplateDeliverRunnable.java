package com.iflytek.http.protocol.ttstemplate;

/**
 * Delivers cached TTS templates to the listener, or requests them
 * from the server when there is no cached result.
 */
final class TTSTemplateDeliverRunnable implements Runnable {

    final TTSTemplateLoadRunnable loader;
    final TTSTemplateResult result;

    TTSTemplateDeliverRunnable(TTSTemplateLoadRunnable loader_, TTSTemplateResult result) {
        this.loader = loader_;
        this.result = result;
    }

    /**
     * Any non-null cached result is delivered as is, even if empty or failed. Only a missing cache
     * triggers a server load of 20.
     */
    public final void run() {
        if(null!=result){
            if (loader.presenter.listener != null) {
                loader.presenter.listener.onTemplateRequestComplte(result);
            }
        }else{
        	loader.presenter.loadTemplates(false, "20");
        }
    }
}
