// Stand-in for Fresco's com.facebook.imagepipeline.request.ImageRequest (Fresco cannot run on
// the JVM): what to load (file:, res:, asset:, content:, http(s): address) and at what size.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public final class ImageRequest {

    private final Uri sourceUri;
    private final ResizeOptions resizeOptions;

    ImageRequest(ImageRequestBuilder builder) {
        sourceUri = builder.sourceUri;
        resizeOptions = builder.resizeOptions;
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
    }

    public static ImageRequest fromUri(String uriString) {
        return uriString == null || uriString.length() == 0 ? null : fromUri(Uri.parse(uriString));
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    /** Names the decoded image in the memory cache: the address and the decode size. */
    public String getMemoryKey() {
        return resizeOptions == null ? sourceUri.toString()
                : sourceUri + "#" + resizeOptions.width + "x" + resizeOptions.height;
    }
}
