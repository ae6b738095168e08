package com.iflytek.crop;

final class PhotoSelectListener implements
        com.iflytek.crop.PhotoSelectAdapter.OnItemCheckListener {
    final SelectPhotoActivity activity;


    PhotoSelectListener(SelectPhotoActivity photoActivity) {
        activity = photoActivity;
    }

    /**
     * checked true means the item at position was checked; each state goes to its own activity
     * method.
     */
    public final void onItemChecked(int position, boolean checked) {
        if (checked)
            SelectPhotoActivity.removeSelectedPhoto(activity, position);
        else
            SelectPhotoActivity.editSelectedPhoto(activity, position);
    }
}
