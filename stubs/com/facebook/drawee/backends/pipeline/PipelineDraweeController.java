// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeController (Fresco
// cannot run on the JVM): fetches the request (and the low-resolution one first, if given)
// through the stand-in pipeline and puts the result into the view's hierarchy on the UI thread,
// telling the listener.
package com.facebook.drawee.backends.pipeline;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.atomic.AtomicInteger;

final class PipelineDraweeController implements DraweeController {

    private static final AtomicInteger ids = new AtomicInteger();

    private final ImagePipeline pipeline;
    private final ImageRequest imageRequest;
    private final ImageRequest lowResImageRequest;
    private final ControllerListener listener;
    private final String id = "controller_" + ids.incrementAndGet();
    private GenericDraweeHierarchy hierarchy;
    private DataSource<CloseableReference<CloseableImage>> dataSource;
    private DataSource<CloseableReference<CloseableImage>> lowResDataSource;
    private boolean finalImageSet;

    PipelineDraweeController(ImagePipeline pipeline, ImageRequest imageRequest,
            ImageRequest lowResImageRequest, ControllerListener listener) {
        this.pipeline = pipeline;
        this.imageRequest = imageRequest;
        this.lowResImageRequest = lowResImageRequest;
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(GenericDraweeHierarchy draweeHierarchy) {
        hierarchy = draweeHierarchy;
        if (listener != null) {
            // The caller context is always null in this stub, unlike Fresco, which passes the one
            // set on the controller builder.
            listener.onSubmit(id, null);
        }
        if (lowResImageRequest != null) {
            lowResDataSource = pipeline.fetchDecodedImage(lowResImageRequest, null);
            lowResDataSource.subscribe(new ResultSubscriber(false), UiThreadImmediateExecutorService.getInstance());
        }
        if (imageRequest != null) {
            dataSource = pipeline.fetchDecodedImage(imageRequest, null);
            dataSource.subscribe(new ResultSubscriber(true), UiThreadImmediateExecutorService.getInstance());
        }
    }

    @Override
    public void onDetach() {
        hierarchy = null;
        if (dataSource != null) {
            dataSource.close();
        }
        if (lowResDataSource != null) {
            lowResDataSource.close();
        }
        if (listener != null) {
            listener.onRelease(id);
        }
    }

    @Override
    public Animatable getAnimatable() {
        return null;
    }

    private final class ResultSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
        private final boolean isFinal;

        ResultSubscriber(boolean isFinal) {
            this.isFinal = isFinal;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> source) {
            CloseableReference<CloseableImage> ref = source.getResult();
            if (ref == null || hierarchy == null || (!isFinal && finalImageSet)) {
                CloseableReference.closeSafely(ref);
                return;
            }
            try {
                CloseableImage image = ref.get();
                // Every result is taken as a CloseableBitmap in this stub, while Fresco's
                // controller also shows other image kinds, such as animated images, through its
                // drawable factories.
                Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                hierarchy.setImage(bitmap);
                if (isFinal) {
                    finalImageSet = true;
                    if (listener != null) {
                        // The Animatable is always null in this stub, unlike Fresco, which passes
                        // the running animation when the image is animated.
                        listener.onFinalImageSet(id, image, null);
                    }
                } else if (listener != null) {
                    listener.onIntermediateImageSet(id, image);
                }
            } finally {
                CloseableReference.closeSafely(ref);
            }
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
            if (hierarchy == null) {
                return;
            }
            if (isFinal) {
                hierarchy.setFailure();
                if (listener != null) {
                    listener.onFailure(id, source.getFailureCause());
                }
            } else if (listener != null) {
                listener.onIntermediateImageFailed(id, source.getFailureCause());
            }
        }
    }
}
