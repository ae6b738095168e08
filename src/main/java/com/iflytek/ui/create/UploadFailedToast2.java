/*
 * Shows the same fixed upload failure toast text on the record fragment when run.
 */
package com.iflytek.ui.create;

final class UploadFailedToast2 implements Runnable {
    final RecordRingFragment fragment;
    
    UploadFailedToast2(RecordRingFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.toast("作品上传失败，请稍后再试");
    }
}
