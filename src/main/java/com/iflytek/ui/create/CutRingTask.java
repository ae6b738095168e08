/*
 * Writes the chosen span of the fragment's sound file to the target file, then reports the outcome
 * to the fragment's handler.
 */
package com.iflytek.ui.create;

import java.io.File;

final class CutRingTask implements Runnable {
    final LocalMusicEditFragment fragment;
    final File file;
    final int startPos;
    final int endPos;
    
    CutRingTask(LocalMusicEditFragment fragment, File file, int startPos, int endPos) {
        this.fragment = fragment;
        this.file = file;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    public final void run() {
        try {
            // The length passed is endPos minus startPos, so startPos 100 and endPos 350 write 250
            // units starting at position 100.
            fragment.mSoundFile.WriteFile(file, startPos, endPos - startPos);
        } catch (Exception e) {
            fragment.mHandler.sendEmptyMessage(100002);
            return;
        }
        // A failed write has already sent 100002 and returned; a successful one sends 100001 only
        // while mCancelCutRing is unset, so a cut cancelled during the write ends without a
        // message.
        if (!fragment.mCancelCutRing) {
            fragment.mHandler.sendEmptyMessage(100001);
        }
    }
}
