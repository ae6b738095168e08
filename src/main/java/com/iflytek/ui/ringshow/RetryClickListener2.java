/*
 * Click handler for a row's failed-upload cover that passes its ring show item to the adapter's
 * listener for a retry, and does nothing if no listener is set.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;

final class RetryClickListener2 implements View.OnClickListener {
    private final RingShowWorkAdapter adapter;
    private final RingShowItem item;

    RetryClickListener2(RingShowWorkAdapter adapter, RingShowItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onClickRingShowRetry(item);
        }
    }
}
