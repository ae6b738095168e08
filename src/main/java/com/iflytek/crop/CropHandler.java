/*
 * Applies crop-screen UI updates on the looper it is built with and drops every message once the
 * activity is finishing. Message 257 shows the activity's bitmap in the crop view. Message 258
 * opens an indeterminate, non-cancelable progress dialog whose text comes from obj, and 259
 * dismisses that dialog if one was shown.
 */
package com.iflytek.crop;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CropHandler extends Handler {
    final CropImageActivity activity;

    CropHandler(CropImageActivity cropImageActivity, Looper looper) {
        super(looper);
        activity = cropImageActivity;
    }

    @Override
    public final void dispatchMessage(Message message) {
        if (activity.isFinishing())
            return;
        switch (message.what) {
            case 257:
                activity.cropView.setImageBitmap(activity.bitmap);
                break;
            case 258:
                activity.progressDialog = ProgressDialog.show(activity, "", (String) message.obj, true, false);
                break;
            case 259:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
