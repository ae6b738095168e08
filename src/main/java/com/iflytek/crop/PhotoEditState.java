/*
 * Edit state for one selected photo: two identity matrices, rotation 0, and no destination path or
 * config until SelectPhotoHandler copies them in from a successful processing result.
 */
package com.iflytek.crop;

import android.graphics.Matrix;

public final class PhotoEditState {
    PhotoProcessConfig config;
    String destinationPath;
    Matrix matrix;
    Matrix previewMatrix;
    PhotoItem photo;
    int rotation;

    public PhotoEditState(PhotoItem photoitem) {
        matrix = new Matrix();
        previewMatrix = new Matrix();
        rotation = 0;
        photo = photoitem;
        destinationPath = null;
    }
}
