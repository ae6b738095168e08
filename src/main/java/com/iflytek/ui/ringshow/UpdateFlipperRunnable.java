/*
 * UI-thread step posted by AudioInfoLoader after it sets localAudio, asking the activity to
 * refresh its ring view.
 */
package com.iflytek.ui.ringshow;

final class UpdateFlipperRunnable implements Runnable {
    final AudioInfoLoader parent;

    UpdateFlipperRunnable(AudioInfoLoader parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity.refreshRingView();
    }
}
