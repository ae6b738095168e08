/*
 * When the crop view first resets its matrix, copies its supplementary and base matrices into the
 * fragment and then unregisters itself. Because it unregisters, later resets no longer overwrite
 * the fragment's stored matrices.
 */
package com.iflytek.crop;

import com.iflytek.callshow.utils.log.Logger;

final class MatrixResetCallback implements MatrixLoader.MatrixResetListener {
    final CropImageFragment fragment;

    MatrixResetCallback(CropImageFragment cropImageFragment) {
        fragment = cropImageFragment;
    }

    @Override
    public final void onMatrixReset() {
        fragment.suppMatrix.set(fragment.cropView.getSuppMatrix());
        fragment.baseMatrix.set(fragment.cropView.getBaseMatrix());
        fragment.cropView.setMatrixChangeCallback(null);
        Logger.log().i(
                (new StringBuilder()).append(CropImageFragment.TAG).append("init display matrix:")
                        .append(fragment.suppMatrix.toShortString()).toString());
    }
}
