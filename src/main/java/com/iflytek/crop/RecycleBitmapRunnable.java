/*
 * Clears the crop view's image and recycles the given bitmap unless the activity is finishing; the
 * view is cleared first so it no longer draws a recycled bitmap.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;

final class RecycleBitmapRunnable implements Runnable {
    final Bitmap bitmap;
    final CropImageActivity activity;

    RecycleBitmapRunnable(CropImageActivity imageactivity, Bitmap bmp) {
        activity = imageactivity;
        bitmap = bmp;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            activity.cropView.setImageBitmap(null);
            bitmap.recycle();
        }
    }
}
