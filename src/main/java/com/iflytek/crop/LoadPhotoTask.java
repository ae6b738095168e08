/*
 * Decodes the fragment's original photo in the background and then places it in the crop view,
 * with a progress dialog shown while loading. If the stored base and supplementary matrices
 * multiply to anything but identity, the bitmap is shown with them and the rotation. Otherwise the
 * view fits the image itself, and the fragment's matrices are filled from the view: right away on
 * a reload, or later through the crop callback on first load. Finally message 4104 is sent to the
 * activity's handler after 200 ms.
 */
package com.iflytek.crop;

import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Message;

import com.iflytek.callshow.utils.StringUtil;
import com.iflytek.callshow.utils.log.Logger;

final class LoadPhotoTask extends AsyncTask {
    final int rotation;
    final boolean fromInit;
    final CropImageFragment fragment;

    LoadPhotoTask(CropImageFragment cropImageFragment, int rotationDegrees, boolean initial) {
        super();
        fragment = cropImageFragment;
        rotation = rotationDegrees;
        fromInit = initial;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        Object[] orgFile = objects;
        // The argument only decides whether work is done: decoding reads fragment.orgPath, and an
        // empty or blank first argument leaves bitmap unchanged.
        if (orgFile == null || orgFile.length == 0 || StringUtil.isEmpty((String) orgFile[0]) ||
                StringUtil.isBlank((String) orgFile[0])) {
            return null;
        }
        fragment.bitmap = CropImageFragment.decodeBitmap(fragment, fragment.orgPath);
        return null;

    }

    @Override
    protected final void onPostExecute(Object obj) {
        // A missing or recycled bitmap ends the crop instead of showing anything.
        if (fragment.bitmap == null || fragment.bitmap.isRecycled()) {
            ((SelectPhotoActivity) fragment.mActivity).hideProgressDialog();
            fragment.finishCrop();
            return;
        }

        CropImageFragment.resetSaving(fragment);

        Matrix matrix = new Matrix();
        matrix.set(fragment.baseMatrix);
        matrix.postConcat(fragment.suppMatrix);

        // A non-identity product means matrices from an earlier display exist and are reapplied;
        // identity falls through to a fresh fit.
        if (!matrix.isIdentity()) {
            fragment.cropView.showBitmapWithMatrix(fragment.bitmap, fragment.suppMatrix, rotation, fragment.baseMatrix);
            Logger.log().i(CropImageFragment.TAG + "custom display matrix:" + fragment.suppMatrix.toShortString()
                    + " rotate=" + rotation);
        } else {
            if (fromInit) {
                fragment.cropView.setImageBitmap(fragment.bitmap);
                fragment.cropView.setMatrixChangeCallback(CropImageFragment.getCropCallback(fragment));
            } else {
                fragment.cropView.showBitmap(fragment.bitmap, true);
                fragment.baseMatrix.set(fragment.cropView.getBaseMatrix());
                fragment.suppMatrix.set(fragment.cropView.getSuppMatrix());
                Logger.log().i(
                        (new StringBuilder()).append(CropImageFragment.TAG).append("init display matrix:")
                                .append(fragment.suppMatrix.toShortString()).toString());
            }
        }

        SelectPhotoActivity photoActivity = (SelectPhotoActivity) fragment.mActivity;
        if (!photoActivity.isFinishing()) {
            Message message = photoActivity.handler
                    .obtainMessage(4104);
            photoActivity.handler.sendMessageDelayed(message, 200);
        }
        return;
    }

    @Override
    protected final void onPreExecute() {
        ((SelectPhotoActivity) fragment.mActivity).showProgressDialog("加载中...");
    }
}
