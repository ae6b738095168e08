/*
 * Passes PhotoProcessManager callbacks on to SelectPhotoActivity: processed and failed both go to
 * onPhotoProcessed, told apart by a true or false flag, and idle goes to onProcessIdle.
 */
package com.iflytek.crop;

final class SelectPhotoProcessCallback implements
        com.iflytek.crop.PhotoProcessManager.ProcessCallback {

    final SelectPhotoActivity activity;

    SelectPhotoProcessCallback(SelectPhotoActivity photoActivity) {
        activity = photoActivity;
    }

    public final void onProcessed(PhotoProcessInfo photoInfo) {
        SelectPhotoActivity.onPhotoProcessed(activity, true, photoInfo);
    }

    public final void onFailed(PhotoProcessInfo photoInfo) {
        SelectPhotoActivity.onPhotoProcessed(activity, false, photoInfo);
    }

    public final void onIdle() {
        SelectPhotoActivity.onProcessIdle(activity);
    }
}
