/*
 * Forwards a click to SelectPhotoActivity.onActionClick and ignores which view was clicked.
 */
package com.iflytek.crop;

import android.view.View;

final class SelectPhotoClickListener implements View.OnClickListener {

    final SelectPhotoActivity activity;

    SelectPhotoClickListener(SelectPhotoActivity photoActivity) {
        activity = photoActivity;
    }

    public final void onClick(View view) {
        activity.onActionClick();
    }
}
