// Stand-in for Fresco's com.facebook.imagepipeline.producers.Consumer (Fresco cannot run on the
// JVM): receives the outcome of one pipeline stage.
package com.facebook.imagepipeline.producers;

public interface Consumer<T> {

    void onNewResult(T result);

    void onFailure(Throwable t);

    void onCancellation();
}
