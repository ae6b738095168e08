// Stand-in for Fresco's com.facebook.imagepipeline.common.ImageDecodeOptions (Fresco cannot run
// on the JVM). The stand-in pipeline always decodes still images (an animated image gives its
// first frame), so the preview-frame option is the only one there is.
package com.facebook.imagepipeline.common;

public final class ImageDecodeOptions {

    public final boolean decodePreviewFrame;

    private ImageDecodeOptions(Builder builder) {
        decodePreviewFrame = builder.decodePreviewFrame;
    }

    public static ImageDecodeOptions defaults() {
        return newBuilder().build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean decodePreviewFrame;

        public Builder setDecodePreviewFrame(boolean decodePreviewFrame) {
            this.decodePreviewFrame = decodePreviewFrame;
            return this;
        }

        public ImageDecodeOptions build() {
            return new ImageDecodeOptions(this);
        }
    }
}
