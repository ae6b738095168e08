/*
 * Click listener bound to the photos fragment whose onClick body is empty, so a click that reaches
 * it does nothing.
 */
package com.iflytek.ui.ringshow.fragment;

import android.view.View;

final class PhotosEmptyClickListener implements View.OnClickListener {
    final RingShowPhotosFragment fragment;

    PhotosEmptyClickListener(RingShowPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
    }
}
