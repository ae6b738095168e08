/*
 * Starts a crop when tapped. It takes the cropped bitmap from the crop view and scales it to the
 * configured output size if one is set. It then shows the result in the view and saves it on a new
 * thread through CroppedBitmapRunnable.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Toast;

final class CropClickListener implements View.OnClickListener {
    final CropImageActivity activity;

    CropClickListener(CropImageActivity cropImageActivity) {
        activity = cropImageActivity;
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored while a save is already in progress.
        if (activity.saving) {
            return;
        }
        CropImageActivity.onCropStart(activity);
        final Bitmap cropBitmap = activity.cropView.getCroppedBitmap();
        if (cropBitmap == null || cropBitmap.isRecycled()) {
            Toast.makeText(activity, "裁剪失败，请重试", Toast.LENGTH_SHORT).show();
            System.gc();
            activity.finish();
            return;
        }

        Bitmap enlargeBmp = cropBitmap;
        // Scaling happens only when both output dimensions are set; a zero in either one keeps the
        // cropped size.
        if (activity.outputWidth != 0 && activity.outputHeight != 0) {
            enlargeBmp = BitmapUtil.scaleBitmap(new Matrix(), cropBitmap, activity.outputWidth, activity.outputHeight);
        }

        activity.cropView.showBitmap(enlargeBmp, true);
        activity.cropView.setCropState(true, true);

        new Thread(new CroppedBitmapRunnable(this, enlargeBmp)).start();
        return;

    }
}
