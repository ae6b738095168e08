/*
 * Shows a computed waveform: starts PCM playback, loads the gains into the waveform view, derives
 * and shows the duration, and caches the gains under the selected voice position.
 */
package com.iflytek.ui.create;

import java.util.ArrayList;

final class WaveSuccessUiTask implements Runnable {
    final WaveComputeListener outer;
    final ArrayList waveGains;
    
    WaveSuccessUiTask(WaveComputeListener outer, ArrayList waveGains) {
        this.outer = outer;
        this.waveGains = waveGains;
    }

    public final void run() {
        outer.fragment.dismissWaitDialog();
        outer.fragment.playPCMItem(outer.fragment.getPlayer(), outer.path, outer.fragment.mSampleRate);
        outer.fragment.mWaveformView.setFrameGains(waveGains, true);
        // The duration comes from pixelToTime applied to the gain count after tripPix, not to the
        // raw count.
        outer.fragment.mOptDuration = outer.fragment.mWaveformView.pixelToTime(outer.fragment.tripPix(waveGains.size()));
        outer.fragment.mTimeTv.setText(LocalMusicEditFragment.formatDecimal(outer.fragment.mOptDuration));
        // Keyed by mSelectVoicePos, so each voice position keeps its own gains.
        outer.fragment.mPcmFrameGains.put(outer.fragment.mSelectVoicePos, waveGains);
    }
}
