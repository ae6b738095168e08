// Stand-in for Fresco's com.facebook.imagepipeline.producers.FetchState (Fresco cannot run on the
// JVM): what a network fetcher needs to know about one download.
package com.facebook.imagepipeline.producers;

import android.net.Uri;

import com.facebook.imagepipeline.image.EncodedImage;

public class FetchState {

    private final Consumer<EncodedImage> consumer;
    private final ProducerContext context;

    public FetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        this.consumer = consumer;
        this.context = context;
    }

    public Consumer<EncodedImage> getConsumer() {
        return consumer;
    }

    public ProducerContext getContext() {
        return context;
    }

    public Uri getUri() {
        return context.getImageRequest().getSourceUri();
    }
}
