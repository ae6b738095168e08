// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco (the real one fails in
// SoLoader on the JVM): sets up the stand-in image pipeline and makes drawee controllers.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public final class Fresco {

    private Fresco() {
    }

    public static void initialize(Context context, ImagePipelineConfig config) {
        ImagePipelineFactory.initialize(config);
    }

    public static ImagePipeline getImagePipeline() {
        return ImagePipelineFactory.getInstance().getImagePipeline();
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder(getImagePipeline());
    }

    public static void shutDown() {
        ImagePipelineFactory.shutDown();
    }
}
