/*
 * Click listener that sends the photos fragment back through goBack, the same exit used when every
 * photo is removed.
 */
package com.iflytek.ui.ringshow.fragment;

import android.view.View;

final class PhotosBackClickListener implements View.OnClickListener {
    final RingShowPhotosFragment fragment;

    PhotosBackClickListener(RingShowPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.goBack();
    }
}
