/*
 * Forwards an avatar tap on one history row to the adapter's PresentClickListener, passing the
 * zero-based history index and entry captured when the row was bound.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;

final class PresentItemClickListener implements View.OnClickListener {
    final RingShowPresentHistory history;
    final PresentHistoryAdapter outer;
    final int position;

    PresentItemClickListener(PresentHistoryAdapter outer, int position, RingShowPresentHistory history) {
        this.outer = outer;
        this.position = position;
        this.history = history;
    }

    @Override
    public final void onClick(View v) {
        // Read at click time; a null listener makes the tap a no-op.
        if (outer.listener != null) {
            this.outer.listener.onPresentClick(this.position, this.history);
        }
    }
}
