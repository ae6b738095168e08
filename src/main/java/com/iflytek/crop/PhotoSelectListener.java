package com.iflytek.crop;

final class PhotoSelectListener implements
        com.iflytek.crop.PhotoSelectAdapter.OnItemCheckListener {
    final SelectPhotoActivity activity;


    PhotoSelectListener(SelectPhotoActivity photoActivity) {
        activity = photoActivity;
    }

    /**
     * flag true means the item at i was checked; each state goes to its own activity method.
     */
    public final void onItemChecked(int i, boolean flag) {
        if (flag)
            SelectPhotoActivity.removeSelectedPhoto(activity, i);
        else
            SelectPhotoActivity.editSelectedPhoto(activity, i);
    }
}
