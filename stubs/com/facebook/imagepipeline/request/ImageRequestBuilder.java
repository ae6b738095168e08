// Stand-in for Fresco's com.facebook.imagepipeline.request.ImageRequestBuilder (Fresco cannot
// run on the JVM).
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;

public final class ImageRequestBuilder {

    final Uri sourceUri;
    ResizeOptions resizeOptions;

    private ImageRequestBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("source uri");
        }
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    /** The stand-in decodes every image as a still (an animation's first frame), which is all
     *  the options ask for. */
    public ImageRequestBuilder setImageDecodeOptions(ImageDecodeOptions options) {
        return this;
    }

    public ImageRequest build() {
        return new ImageRequest(this);
    }
}
