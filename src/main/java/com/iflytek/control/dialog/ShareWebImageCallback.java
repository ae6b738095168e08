/*
 * Receives the loaded cover for the web dialog and stores a copy downsampled with argument 3 as
 * its thumbnail; a null bitmap leaves the current thumbnail in place.
 */
package com.iflytek.control.dialog;

import android.graphics.Bitmap;

import com.iflytek.utility.ImageLoader;

final class ShareWebImageCallback implements ImageLoader.ImageLoadCallback
{
    final ShareWebDialog owner;

    ShareWebImageCallback(ShareWebDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        if (null != bitmap)
        {
            owner.thumbnail = ShareWebDialog.downsampleBitmap(bitmap, 3);
        }
    }
}
