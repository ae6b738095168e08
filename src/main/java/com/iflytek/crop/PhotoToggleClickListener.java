package com.iflytek.crop;

import android.view.View;

final class PhotoToggleClickListener implements View.OnClickListener {
    final FourPhotosHolder owner;
    final PhotoItem photo;
    final View view;

    PhotoToggleClickListener(FourPhotosHolder paramFourPhotosHolder, PhotoItem paramPhotoItem, View paramView) {
        owner = paramFourPhotosHolder;
        photo = paramPhotoItem;
        view = paramView;
    }


    public final void onClick(View paramView) {
        // Toggling needs a filter that allows it, so with no filter set clicks do nothing; the
        // marker shows only while checked.
        if ((owner.filter != null) && (owner.filter.allowSelect(photo))) {
            photo.checked = (!photo.checked);
            View localView = this.view;
            boolean checked = this.photo.checked;
            int i = 8;
            if (checked) {
                i = 0;
            }
            localView.setVisibility(i);
        }
    }
}
