package com.iflytek.crop;

final class SelectPhotoProcessCallback implements
        com.iflytek.crop.PhotoProcessManager.ProcessCallback {

    final SelectPhotoActivity activity;

    SelectPhotoProcessCallback(SelectPhotoActivity selectphotoactivity) {
        activity = selectphotoactivity;
    }

    /**
     * Success and failure go through the same activity method and differ only by the boolean.
     */
    public final void onProcessed(PhotoProcessInfo photoprocessinfo) {
        SelectPhotoActivity.onPhotoProcessed(activity, true, photoprocessinfo);
    }

    public final void onFailed(PhotoProcessInfo photoprocessinfo) {
        SelectPhotoActivity.onPhotoProcessed(activity, false, photoprocessinfo);
    }

    /**
     * Called when nothing is waiting or queued any more.
     */
    public final void onIdle() {
        SelectPhotoActivity.onProcessIdle(activity);
    }
}
