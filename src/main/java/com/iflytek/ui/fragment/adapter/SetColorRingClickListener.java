/*
 * Forwards a click on the selected row's set-color-ring entry to the adapter's ring callback as
 * onSetColorRing, with the position fixed at creation; it does nothing without a callback.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class SetColorRingClickListener implements View.OnClickListener {

    final int position;
    final AskRingAdapter adapter;

    SetColorRingClickListener(AskRingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onSetColorRing(position);
        }
    }
};
