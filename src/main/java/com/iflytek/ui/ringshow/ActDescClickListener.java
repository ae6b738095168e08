/*
 * Click handler that passes the description of one RingShowAct to the detail entity's showActDesc
 * when the bound view is tapped; both references are fixed at construction.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.ringshow.request.RingShowAct;

final class ActDescClickListener implements View.OnClickListener {
    final RingShowActDetailViewEntity1 entity;
    final RingShowAct act;

    ActDescClickListener(RingShowActDetailViewEntity1 entity1,
                         RingShowAct ringShowAct) {
        entity = entity1;
        act = ringShowAct;
    }

    @Override
    public final void onClick(View view) {
        entity.showActDesc(act.desc);
    }
}
