/*
 * Runs CropImageActivity.saveCroppedBitmap for the listener's activity with the final bitmap, so
 * CropClickListener can run the save on its own thread.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;

final class CroppedBitmapRunnable implements Runnable {
    final Bitmap bitmap;

    final CropClickListener owner;

    CroppedBitmapRunnable(CropClickListener listener, Bitmap bitmap1) {
        owner = listener;
        bitmap = bitmap1;
    }

    @Override
    public final void run() {
        CropImageActivity.saveCroppedBitmap(owner.activity, bitmap);
    }
}
