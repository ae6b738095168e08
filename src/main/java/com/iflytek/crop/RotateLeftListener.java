/*
 * Button handler that rotates the crop view's image by -90 degrees and ignores taps once the
 * activity is finishing.
 */
package com.iflytek.crop;

import android.view.View;

final class RotateLeftListener implements View.OnClickListener
{

    final CropImageActivity activity;

    RotateLeftListener(CropImageActivity cropImageActivity)
    {
        activity = cropImageActivity;
    }

    @Override
    public final void onClick(View view)
    {
        if (!activity.isFinishing())
        {
            activity.cropView.rotateImage(-90);
        }
    }
}
