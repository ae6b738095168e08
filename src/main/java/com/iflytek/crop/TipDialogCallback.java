/*
 * Handles the crop tip dialog's two outcomes: confirm saves crop_photo_tip as true in ring_config
 * preferences, cancel dismisses the dialog without saving anything, and both then call
 * onTipDismissed.
 */
package com.iflytek.crop;

import com.iflytek.config.PrefConfig;

final class TipDialogCallback
        implements
        com.iflytek.crop.TipDialogClickListener.TipDialogCallback {
    final SelectPhotoActivity activity;

    TipDialogCallback(SelectPhotoActivity photoActivity) {
        activity = photoActivity;
    }

    public final void onConfirm() {

        PrefConfig prefConfig = new PrefConfig();
        prefConfig.open("ring_config");
        prefConfig.putBoolean("crop_photo_tip", Boolean.valueOf(true));
        prefConfig.close();
        activity.onTipDismissed();

    }

    public final void onCancel() {

        SelectPhotoActivity.dismissTipDialog(activity);
        activity.onTipDismissed();

    }

}
