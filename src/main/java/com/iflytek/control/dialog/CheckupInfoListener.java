package com.iflytek.control.dialog;

/**
 * Listener for EditDialog updates that stores the received URLs in the dialog.
 */
final class CheckupInfoListener implements EditDialog.EditListener {

    final RingCheckupDialog dialog;

    CheckupInfoListener(RingCheckupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCachedUrl(String cachedUrl) {
        // Each call overwrites the earlier value. The value is stored as received, even null.
        dialog.cachedAudioUrl = cachedUrl;
    }

    @Override
    public void onAudioUrl(String audioUrl) {
        dialog.audioUrl = audioUrl;
    }
}
