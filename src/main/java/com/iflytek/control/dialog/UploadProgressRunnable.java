/*
 * Throttles upload progress updates reposted to the UI thread.
 */
package com.iflytek.control.dialog;

final class UploadProgressRunnable implements Runnable {

    private final SelectOptionsDialog owner;

    private final long uploaded;
    private final long total;

    UploadProgressRunnable(SelectOptionsDialog dialog, long uploadedBytes, long totalBytes) {
        this.owner = dialog;
        this.uploaded = uploadedBytes;
        this.total = totalBytes;
    }

    @Override
    public final void run() {
        // The tick cycles 1, 2, 3, 4, 0, so only every fifth callback updates the bar; uploadFile
        // resets it to 0 for each upload.
        owner.mProgressTick = (owner.mProgressTick + 1) % 5;
        if (owner.mProgressTick == 0) { // 每5次更新一次进度
            owner.mUploadDialog.setProgress(uploaded, total);
        }
    }
}
