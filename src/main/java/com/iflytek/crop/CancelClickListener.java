/*
 * Cancel button handler that closes the crop screen with result code 0, which equals
 * Activity.RESULT_CANCELED, so the caller sees the crop as canceled.
 */
package com.iflytek.crop;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{

    final CropImageActivity activity;

    CancelClickListener(CropImageActivity cropImageActivity)
    {
        activity = cropImageActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.setResult(0);
        activity.finish();
    }
}
