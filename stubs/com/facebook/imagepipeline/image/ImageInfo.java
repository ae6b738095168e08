// Stand-in for Fresco's com.facebook.imagepipeline.image.ImageInfo (Fresco cannot run on the
// JVM): the size of a decoded image, handed to controller listeners.
package com.facebook.imagepipeline.image;

public interface ImageInfo {

    int getWidth();

    int getHeight();
}
