// Stand-in for Fresco's com.facebook.imagepipeline.producers.ProducerContext (Fresco cannot run
// on the JVM): one running request; cancelling it tells the callbacks added to it.
package com.facebook.imagepipeline.producers;

import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public final class ProducerContext {

    private final ImageRequest imageRequest;
    private final List<BaseProducerContextCallbacks> callbacks = new ArrayList<BaseProducerContextCallbacks>();
    private boolean cancelled;

    public ProducerContext(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
    }

    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    /** A callback added after cancellation is told at once. */
    public void addCallbacks(BaseProducerContextCallbacks callback) {
        boolean now;
        synchronized (this) {
            now = cancelled;
            if (!now) {
                callbacks.add(callback);
            }
        }
        if (now) {
            callback.onCancellationRequested();
        }
    }

    public void cancel() {
        List<BaseProducerContextCallbacks> list;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            list = new ArrayList<BaseProducerContextCallbacks>(callbacks);
            callbacks.clear();
        }
        for (BaseProducerContextCallbacks c : list) {
            c.onCancellationRequested();
        }
    }
}
