/*
 * Runnable wrapper that calls CropImageActivity.reload for the given activity when run.
 */
package com.iflytek.crop;

final class ReloadRunnable implements Runnable {
    final CropImageActivity activity;

    ReloadRunnable(CropImageActivity cropImageActivity) {
        activity = cropImageActivity;
    }

    @Override
    public final void run() {
        CropImageActivity.reload(activity);
    }
}
