/*
 * Writes the first given bitmap to the fragment's destination path in the background and reports
 * the result to SelectPhotoActivity. On success the activity receives the original and destination
 * paths, the image matrix, the rotation, the display matrix and the process config. In every case
 * the progress dialog is hidden and the crop is finished.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

final class SaveBitmapTask extends AsyncTask {

    final Matrix displayMatrix;

    final int rotation;

    final Matrix matrix;

    final CropImageFragment fragment;

    @Override
    protected final Object doInBackground(Object[] obj) {
        return saveBitmap((Bitmap[]) obj);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean b = (Boolean) obj;
        ((SelectPhotoActivity) fragment.mActivity).hideProgressDialog();
        if (b.booleanValue()) {
            ((SelectPhotoActivity) fragment.mActivity).onPhotoCropped(fragment.orgPath, fragment.destPath,
                    matrix, rotation, displayMatrix, fragment.processConfig);
        }
        fragment.finishCrop();
    }

    SaveBitmapTask(CropImageFragment cropImageFragment, Matrix imageMatrix, int values, Matrix dispMatrix) {
        super();
        fragment = cropImageFragment;
        matrix = imageMatrix;
        rotation = values;
        displayMatrix = dispMatrix;
    }


    private Boolean saveBitmap(Bitmap... bitmaps) {
        if (bitmaps == null || bitmaps.length == 0) {
            // With nothing to write the result is false, which skips onPhotoCropped.
            return false;
        }

        Bitmap enlargeBitmap = bitmaps[0];
        if (enlargeBitmap == null || enlargeBitmap.isRecycled()) {
            return false;
        }
        ((SelectPhotoActivity) fragment.mActivity).showProgressDialog("保存中...");
        OutputStream outputStream = null;
        try {
            // The destination is opened as a file Uri through the content resolver, which is
            // fetched from the activity on first use and cached on the fragment.
            Uri uri = Uri.fromFile(new File(fragment.destPath));
            if (fragment.contentResolver == null) {
                fragment.contentResolver = fragment.mActivity.getContentResolver();
            }
            outputStream = fragment.contentResolver.openOutputStream(uri);
            if (outputStream != null) {
                // Written at quality 70 in the fragment's chosen format; lossless formats such as
                // PNG ignore the quality value.
                enlargeBitmap.compress(fragment.compressFormat, 70, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException while opening the stream reports failure.
            return false;
        } finally {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
