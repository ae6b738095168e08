/*
 * Fresco controller listener tied to one equalizer tile. When the load fails, or finishes with
 * null image info, it replaces the remote image with the adapter's local resource for the same
 * item.
 */
package com.iflytek.ui.create.equalizer;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.utility.ImageLoader;

final class EqualizerImageListener extends BaseControllerListener
{
    final EqualizerAdapter adapter;

    final SimpleDraweeView imageView;

    final RevbItem item;

    EqualizerImageListener(EqualizerAdapter adapter, SimpleDraweeView view,
            RevbItem item)
    {
        this.adapter = adapter;
        this.imageView = view;
        this.item = item;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo,
            Animatable animatable)
    {
        super.onFinalImageSet(id, (ImageInfo) imageInfo, animatable);

        // A final set with no image info is handled like a failure, so the tile still shows a
        // picture.
        if (null == imageInfo)
        {
            ImageLoader.displayResource(imageView, adapter.getImageResId(item));
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable)
    {
        super.onFailure(id, throwable);

        ImageLoader.displayResource(imageView, adapter.getImageResId(item));
    }
}
