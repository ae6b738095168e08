// Stand-in for Fresco's com.facebook.imagepipeline.image.CloseableImage (Fresco cannot run on
// the JVM): a decoded image delivered by the pipeline.
package com.facebook.imagepipeline.image;

public abstract class CloseableImage implements ImageInfo {
}
