/*
 * Shows the editor's wait dialog, passing 30000 and waitId, only if mShowDialog is still set when
 * this runs; otherwise nothing happens.
 */
package com.iflytek.ui.create;

final class ShowWaitDialogTask implements Runnable {
    final LocalMusicEditFragment fragment;
    final int waitId;
    
    ShowWaitDialogTask(LocalMusicEditFragment fragment, int waitId) {
        this.fragment = fragment;
        this.waitId = waitId;
    }

    public final void run() {
        if (fragment.mShowDialog) {
            fragment.showWaitDialog(true, 30000, waitId);
        }
    }
}
