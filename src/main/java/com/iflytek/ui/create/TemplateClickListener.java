/*
 * Forwards a click on a template row to the adapter's listener with the position and template
 * captured when this listener was built, so each click reports the item the row was bound to.
 */
package com.iflytek.ui.create;

import android.view.View;

import com.iflytek.http.protocol.ttstemplate.TTSTemplate;

final class TemplateClickListener implements View.OnClickListener {
    final TTSAnchorAdapter adapter;
    final int position;
    final TTSTemplate template;
    
    TemplateClickListener(TTSAnchorAdapter adapter, int position, TTSTemplate template) {
        this.adapter = adapter;
        this.position = position;
        this.template = template;
    }

    public final void onClick(View v) {
        adapter.mListener.onTTSTemplateSelected(position, template);
    }
}
