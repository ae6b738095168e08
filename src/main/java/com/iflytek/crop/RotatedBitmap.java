/*
 * Pairs a bitmap with a rotation in degrees and works out the rotated size and the Matrix that
 * turns the bitmap about its centre into that box.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class RotatedBitmap {
    Bitmap bitmap;
    int rotation;

    public RotatedBitmap(Bitmap source) {
        bitmap = source;
        rotation = 0;
    }

    /**
     * Moves the centre to the origin, rotates, then moves to the centre of the rotated box; for
     * example, 400x300 at 90 degrees is shifted by (-200,-150), turned, then shifted by (150,200).
     * A non-null bitmap is needed when rotation is not 0.
     */
    public final Matrix createMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
        }
        return matrix;
    }

    /**
     * Integer division decides: 90, 270 and -90 give an odd quotient and swap the sides, while 180
     * and 45 do not.
     */
    private boolean isQuarterTurn() {
        boolean quarterTurn;
        if (rotation / 90 % 2 != 0)
            quarterTurn = true;
        else
            quarterTurn = false;
        return quarterTurn;
    }

    public final int getRotatedHeight() {
        int height;
        if (bitmap == null)
            height = 0;
        else if (isQuarterTurn())
            height = bitmap.getWidth();
        else
            height = bitmap.getHeight();
        return height;
    }

    public final int getRotatedWidth() {
        int width;
        if (bitmap == null)
            width = 0;
        else if (isQuarterTurn())
            width = bitmap.getHeight();
        else
            width = bitmap.getWidth();
        return width;
    }
}
