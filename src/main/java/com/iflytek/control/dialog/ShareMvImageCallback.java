/*
 * Receives the loaded cover for the MV dialog and stores a copy downsampled with argument 4 as its
 * thumbnail; a null bitmap leaves the current thumbnail in place.
 */
package com.iflytek.control.dialog;

import android.graphics.Bitmap;

import com.iflytek.utility.ImageLoader;

final class ShareMvImageCallback implements ImageLoader.ImageLoadCallback
{
    final ShareMvDialog owner;

    ShareMvImageCallback(ShareMvDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        if (null != bitmap)
        {
            owner.thumbnail = ShareMvDialog.downsampleBitmap(bitmap, 4);
        }
    }
}
