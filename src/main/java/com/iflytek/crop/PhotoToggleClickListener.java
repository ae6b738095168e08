/*
 * Toggles a photo's checked flag on tap and shows or hides its count marker to match, only when
 * the holder's current SelectionFilter exists and allows the photo; the filter is asked before the
 * flip, for checking and unchecking alike.
 */
package com.iflytek.crop;

import android.view.View;

final class PhotoToggleClickListener implements View.OnClickListener {
    final FourPhotosHolder owner;
    final PhotoItem photo;
    final View view;

    PhotoToggleClickListener(FourPhotosHolder holder, PhotoItem item, View marker) {
        owner = holder;
        photo = item;
        view = marker;
    }


    public final void onClick(View clickedView) {
        if ((owner.filter != null) && (owner.filter.allowSelect(photo))) {
            photo.checked = (!photo.checked);
            int visibility = View.GONE;
            if (this.photo.checked) {
                visibility = View.VISIBLE;
            }
            this.view.setVisibility(visibility);
        }
    }
}
