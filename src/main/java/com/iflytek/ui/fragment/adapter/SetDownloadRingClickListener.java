/*
 * Forwards a click on the download-ring entry to the adapter's ring callback as onSetLocalRing,
 * with 1 and the position fixed at creation; it is ignored without a callback.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

final class SetDownloadRingClickListener implements View.OnClickListener {
    final int position;
    final AskRingAdapter adapter;

    SetDownloadRingClickListener(AskRingAdapter adapter, int position) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onSetLocalRing(1, position);
        }
    }
};
