/*
 * Shows a fixed upload failure toast on the local music editor fragment when run.
 */
package com.iflytek.ui.create;

final class UploadFailedToast implements Runnable {
    final LocalMusicEditFragment fragment;
    
    UploadFailedToast(LocalMusicEditFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.toast("作品上传失败，请稍后再试");
    }
}
