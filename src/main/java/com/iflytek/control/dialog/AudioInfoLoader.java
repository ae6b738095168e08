package com.iflytek.control.dialog;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoReader;

/**
 * Background runnable that loads audio information.
 * Reads audio metadata via {@link AudioInfoReader} and posts result to Handler.
 */
final class AudioInfoLoader implements Runnable {

    final RingCheckupDialog dialog;

    AudioInfoLoader(RingCheckupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Cleared first, so code that reads it during loading sees null rather than stale info.
        dialog.audioInfo = null;
        AudioInfoReader reader = new AudioInfoReader();
        dialog.audioInfo = new AudioInfo(reader.read(dialog.context));
        // Posted only after audioInfo is assigned, so message 0 always finds the new value.
        dialog.handler.obtainMessage(0).sendToTarget();
    }
}
