/*
 * Stores a new duration on the record fragment and shows it in the time label, formatted by
 * LocalMusicEditFragment.formatDecimal, so the field and the label change together.
 */
package com.iflytek.ui.create;

final class DurationUpdater implements Runnable {
    final RecordRingFragment fragment;
    final double duration;
    
    DurationUpdater(RecordRingFragment fragment, double duration) {
        this.fragment = fragment;
        this.duration = duration;
    }

    public final void run() {
        fragment.mOptDuration = duration;
        fragment.mTimeTv.setText(LocalMusicEditFragment.formatDecimal(duration));
    }
}
