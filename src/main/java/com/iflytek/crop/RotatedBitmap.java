package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class RotatedBitmap {
    Bitmap bitmap;
    int rotation;

    public RotatedBitmap(Bitmap bitmap1) {
        bitmap = bitmap1;
        rotation = 0;
    }

    /**
     * Rotates about the bitmap centre, then shifts into the rotated bounds; e.g. 200×100 at 90° is
     * moved by (50, 100).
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
     * True for odd multiples of 90, such as 90, 270 or -90; 180 and angles under 90 give false.
     */
    private boolean isQuarterTurn() {
        boolean flag;
        if (rotation / 90 % 2 != 0)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * A null bitmap yields 0 for both sides.
     */
    public final int getRotatedHeight() {
        int i;
        if (bitmap == null)
            i = 0;
        else if (isQuarterTurn())
            i = bitmap.getWidth();
        else
            i = bitmap.getHeight();
        return i;
    }

    public final int getRotatedWidth() {
        int i;
        if (bitmap == null)
            i = 0;
        else if (isQuarterTurn())
            i = bitmap.getHeight();
        else
            i = bitmap.getWidth();
        return i;
    }
}
