package com.iflytek.crop;

import com.iflytek.config.PrefConfig;

final class TipDialogCallback
        implements
        com.iflytek.crop.TipDialogClickListener.TipDialogCallback {
    final SelectPhotoActivity activity;

    TipDialogCallback(SelectPhotoActivity selectphotoactivity) {
        activity = selectphotoactivity;
    }

    public final void onConfirm() {

        // Confirming stores "crop_photo_tip" as true in "ring_config"; both paths then call
        // onTipDismissed.
        PrefConfig prefconfig = new PrefConfig();
        prefconfig.open("ring_config");
        prefconfig.putBoolean("crop_photo_tip", Boolean.valueOf(true));
        prefconfig.close();
        activity.onTipDismissed();

    }

    public final void onCancel() {

        // Cancelling does not store the flag.
        SelectPhotoActivity.dismissTipDialog(activity);
        activity.onTipDismissed();

    }

}
