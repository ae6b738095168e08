/*
 * Runs on the UI thread after an upload error and asks the upload dialog to show its result state.
 */
package com.iflytek.control.dialog;

final class UploadErrorRunnable implements Runnable {
    private final SelectOptionsDialog owner;

    UploadErrorRunnable(SelectOptionsDialog owner2) {
        owner = owner2;
    }

    @Override
    public final void run() {
        owner.mUploadDialog.showResult();
    }
}
