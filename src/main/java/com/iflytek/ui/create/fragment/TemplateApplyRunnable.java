package com.iflytek.ui.create.fragment;

import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;

final class TemplateApplyRunnable implements Runnable
{
    final TemplateLoader parent;
    
    final TTSTemplateResult result;
    
    TemplateApplyRunnable(TemplateLoader parent, TTSTemplateResult result)
    {
        this.parent = parent;
        this.result = result;
    }
    
    @Override
    public void run()
    {
        // Posted by TemplateLoader, so applyTemplateResult runs on the UI thread with the cached result.
        parent.owner.applyTemplateResult(result, false);
    }
}
