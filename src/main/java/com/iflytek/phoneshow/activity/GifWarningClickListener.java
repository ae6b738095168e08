/*
 * Click handler for the gif warning dialog: it closes the dialog, then opens multi-image selection
 * again through a new SelectPhotoListener.
 */
package com.iflytek.phoneshow.activity;

import android.view.View;

import com.iflytek.phoneshow.views.PhoneShowDialog;

/**
 * 多选图片中含 gif 的提示框：确定后关闭提示，重新打开多图选择
 */
class GifWarningClickListener implements View.OnClickListener {
    final HomeActivity activity;
    final PhoneShowDialog dialog;

    GifWarningClickListener(HomeActivity activity, PhoneShowDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog is not left over the picker.
        dialog.dismiss();
        new SelectPhotoListener(activity).onMultiImage();
    }
}
