// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
// (Fresco cannot run on the JVM): what a drawee view is to load, optionally a low-resolution
// image shown first, and who hears of it.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;

public final class PipelineDraweeControllerBuilder {

    private final ImagePipeline pipeline;
    private ImageRequest imageRequest;
    private ImageRequest lowResImageRequest;
    private ControllerListener controllerListener;

    PipelineDraweeControllerBuilder(ImagePipeline pipeline) {
        this.pipeline = pipeline;
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        imageRequest = ImageRequest.fromUri(uri);
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        imageRequest = request;
        return this;
    }

    public PipelineDraweeControllerBuilder setLowResImageRequest(ImageRequest request) {
        lowResImageRequest = request;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener listener) {
        controllerListener = listener;
        return this;
    }

    /** The stand-in decodes stills only (an animation's first frame): nothing to auto-play. */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        return this;
    }

    /** The stand-in makes a new controller each time; the view detaches the old one itself. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public DraweeController build() {
        return new PipelineDraweeController(pipeline, imageRequest, lowResImageRequest, controllerListener);
    }
}
