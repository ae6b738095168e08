/*
 * Click handler bound to one row position that reports it to the adapter's listener, which is read
 * at click time and skipped when null.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

final class RingShowClickListener implements View.OnClickListener {
    private final RingShowWorkAdapter adapter;
    private final int position;

    RingShowClickListener(RingShowWorkAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onClickRingShow(position);
        }
    }
}
