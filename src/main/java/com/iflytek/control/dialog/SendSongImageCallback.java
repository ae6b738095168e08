/*
 * Receives the loaded cover image and stores `downsampleBitmap(bitmap, 3)` as the dialog's
 * thumbBitmap; a null bitmap leaves the existing thumbnail as it is.
 */
package com.iflytek.control.dialog;

import android.graphics.Bitmap;

import com.iflytek.utility.ImageLoader;

final class SendSongImageCallback
    implements ImageLoader.ImageLoadCallback
{

    final SendSongSharePaneDialog owner;

    SendSongImageCallback(SendSongSharePaneDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap)
    {
        if (bitmap != null)
            owner.thumbBitmap = SharePaneDialog.downsampleBitmap(bitmap, 3);
    }
}
