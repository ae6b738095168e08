/*
 * Receives the paths chosen in the photo picker and passes all of them in one call to the photos
 * fragment's addPickedPhotos.
 */
package com.iflytek.ui.ringshow.fragment;

import com.iflytek.crop.PhotoPickerParams;

final class PhotoCropListener implements PhotoPickerParams.PhotoPickCallback {
    final RingShowPhotosFragment fragment;

    PhotoCropListener(RingShowPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPhotosPicked(String... paths) {
        fragment.addPickedPhotos(paths);
    }
}
