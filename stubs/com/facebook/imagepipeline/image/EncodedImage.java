// Stand-in for Fresco's com.facebook.imagepipeline.image.EncodedImage (Fresco cannot run on the
// JVM): the undecoded bytes of a fetched image, kept in the disk cache file.
package com.facebook.imagepipeline.image;

import java.io.File;

public final class EncodedImage {

    private final File file;

    public EncodedImage(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
