/*
 * Refreshes the edit fragment's playback display only while isPlaying reports true; otherwise
 * running it does nothing.
 */
package com.iflytek.ui.create;

final class PlayProgressUpdater implements Runnable {
    final LocalMusicEditFragment fragment;
    
    PlayProgressUpdater(LocalMusicEditFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (fragment.isPlaying()) {
            fragment.updateDisplay();
        }
    }
}
