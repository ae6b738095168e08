/*
 * Defers a call to MatrixLoader.apply with a bitmap and its fit flag, so the call can be posted as
 * a Runnable and run later.
 */
package com.iflytek.crop;

final class ApplyRunnable implements Runnable {
    final boolean refresh;
    final RotatedBitmap item;
    final MatrixLoader owner;

    ApplyRunnable(MatrixLoader loader, RotatedBitmap rotatedBmp, boolean fitImage) {
        owner = loader;
        item = rotatedBmp;
        refresh = fitImage;
    }

    @Override
    public final void run() {
        owner.apply(item, refresh);
    }
}
