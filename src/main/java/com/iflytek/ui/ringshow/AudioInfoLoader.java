/*
 * Runnable that reads local audio info into the release activity's localAudio. It keeps the value
 * only if the path is non-blank, lies under the mounted external storage root and ends in mp3 or
 * aac, and clears it otherwise. In every case it then posts UpdateFlipperRunnable to the UI
 * thread.
 */
package com.iflytek.ui.ringshow;

import android.os.Environment;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoReader;
import com.iflytek.utility.StringUtils;

import java.io.File;

final class AudioInfoLoader implements Runnable {
    final ReleaseRingShowActivity activity;

    AudioInfoLoader(ReleaseRingShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AudioInfoReader reader = new AudioInfoReader();
        activity.localAudio = new AudioInfo(reader.read(activity));
        if (activity.localAudio != null) {
            if (!StringUtils.isNotBlank(activity.localAudio.mPath)) {
                activity.localAudio = null;
            } else {
                File f;
                // Without mounted external storage the root stays null, so any path is rejected.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    f = Environment.getExternalStorageDirectory();
                } else {
                    f = null;
                }
                String root = f == null ? null : f.toString();
                // The suffix test is a plain case-sensitive endsWith, so <root>/song.mp3 passes
                // while <root>/song.MP3 is dropped.
                if (root != null && activity.localAudio.mPath.startsWith(root) && (activity.localAudio.mPath.endsWith("mp3") ||
                        activity.localAudio.mPath.endsWith("aac"))) {
                    ;
                } else {
                    activity.localAudio = null;
                }
            }
        }
        activity.runOnUiThread(new UpdateFlipperRunnable(this));
    }
}
