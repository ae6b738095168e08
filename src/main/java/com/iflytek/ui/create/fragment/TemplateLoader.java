/*
 * Reads the TTS templates from the permanent cache and posts them to the UI thread, where
 * TemplateApplyRunnable applies them to the fragment.
 */
package com.iflytek.ui.create.fragment;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;

final class TemplateLoader implements Runnable
{
    final TTSFragment owner;
    
    TemplateLoader(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void run()
    {
        // The cache read happens on the thread that runs this Runnable, before anything is posted.
        TTSTemplateResult result = CacheForEverHelper.loadTtsTemplates();
        
        owner.runOnUiThread(new TemplateApplyRunnable(this, result));
    }
}
