/*
 * Handles the finished upload on the owner's handler. It always closes the upload dialog first,
 * reports a null or failed result as a toast, and on success stores the server audio URL before
 * setting the color ring.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.phoneshow.R;
import com.iflytek.utility.StringUtils;

final class UploadV5ResultRunnable implements Runnable {
    private final UploadScriptResultV5 result;
    private final SelectOptionsDialog owner;

    UploadV5ResultRunnable(SelectOptionsDialog owner2, UploadScriptResultV5 result) {
        owner = owner2;
        this.result = result;
    }

    @Override
    public final void run() {
        owner.mUploadDialog.dismiss();
        if (result == null) {
            owner.showToastRes(R.string.network_exception_retry_later);
        } else if (result.requestFailed()) {
            owner.showToast(result.getReturnDesc());
        } else {// success
            owner.mAudioUrl = result.mServerAudioUrl;
            // Both fields get the URL, so a later set attempt finds mAudioUrl filled and skips the
            // upload.
            owner.audioUrl = owner.mAudioUrl;
            if (StringUtils.isBlank(owner.mAudioUrl)) {
                owner.showToast("作品上传失败，请稍后重试");
            } else {
                // Uses the flags saved by setFlagsAndApply before the upload started.
                owner.doSetRingtone(owner.mSetFlagFirst, owner.mSetFlagSecond);
            }
        }

    }
}
