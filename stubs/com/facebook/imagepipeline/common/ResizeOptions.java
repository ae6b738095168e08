// Stand-in for Fresco's com.facebook.imagepipeline.common.ResizeOptions (Fresco cannot run on
// the JVM): the size an image is decoded down to.
package com.facebook.imagepipeline.common;

public final class ResizeOptions {

    public final int width;
    public final int height;

    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
