/*
 * Confirms leaving the local music editor: pauses playback if it is running, deletes all cache
 * files, then finishes the activity; cancel does nothing.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.AskDialog;

final class ExitConfirmOkListener implements AskDialog.AskDialogListener {
    final LocalMusicEditFragment fragment;
    
    ExitConfirmOkListener(LocalMusicEditFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClickOk() {
        if (fragment.isPlaying()) {
            // Pausing comes before deleteAllCacheFile, and finishing the activity comes last.
            fragment.handlePause(false);
        }
        fragment.deleteAllCacheFile();
        fragment.mActivity.finish();
    }

    public final void onClickCancel() {
    }
}
