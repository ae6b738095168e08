/*
 * Loads a sound file on its own thread and reports to the fragment's handler: 100003 on success,
 * 100002 on failure.
 */
package com.iflytek.ui.create;

import com.iflytek.ui.create.soundfile.CheapSoundFile;

final class SoundFileLoader extends Thread {
    final LocalMusicFragment fragment;
    final String path;
    
    SoundFileLoader(LocalMusicFragment fragment, String path) {
        super();
        this.fragment = fragment;
        this.path = path;
    }

    public final void run() {
        try {
            fragment.mSoundFile = CheapSoundFile.create(path, null);
            // A null file object or a sample rate of 0 counts as a failure, the same as an
            // exception thrown by create.
            if (fragment.mSoundFile == null || fragment.mSoundFile.getSampleRate() == 0) {
                fragment.mHandler.sendEmptyMessage(100002);
                return;
            }
        } catch (Exception e) {
            fragment.mHandler.sendEmptyMessage(100002);
            return;
        }
        fragment.mHandler.sendEmptyMessage(100003);
    }
}
