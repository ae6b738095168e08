// Stand-in for Fresco's com.facebook.imagepipeline.producers.NetworkFetcher (Fresco cannot run on
// the JVM): downloads an image for the pipeline and reports through the callback.
package com.facebook.imagepipeline.producers;

import com.facebook.imagepipeline.image.EncodedImage;

import java.io.IOException;
import java.io.InputStream;

public interface NetworkFetcher<FETCH_STATE extends FetchState> {

    interface Callback {
        /** The stream is read before this returns; length -1 when unknown. */
        void onResponse(InputStream response, int responseLength) throws IOException;

        void onFailure(Throwable throwable);

        void onCancellation();
    }

    FETCH_STATE createFetchState(Consumer<EncodedImage> consumer, ProducerContext context);

    void fetch(FETCH_STATE fetchState, Callback callback);
}
