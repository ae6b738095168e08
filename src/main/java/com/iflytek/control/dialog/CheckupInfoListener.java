package com.iflytek.control.dialog;

/**
 * Listener for the share dialog's URLs that stores them in the checkup dialog.
 */
final class CheckupInfoListener implements AudioShareDialog.ShareUrlListener {

    final RingCheckupDialog dialog;

    CheckupInfoListener(RingCheckupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShareUrl(String cachedUrl) {
        // Each call overwrites the earlier value. The value is stored as received, even null.
        dialog.cachedAudioUrl = cachedUrl;
    }

    @Override
    public void onAudioUrl(String audioUrl) {
        dialog.audioUrl = audioUrl;
    }
}
