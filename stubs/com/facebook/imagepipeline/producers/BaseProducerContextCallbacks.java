// Stand-in for Fresco's com.facebook.imagepipeline.producers.BaseProducerContextCallbacks
// (Fresco cannot run on the JVM): told when the request it was added to is cancelled.
package com.facebook.imagepipeline.producers;

public abstract class BaseProducerContextCallbacks {

    public void onCancellationRequested() {
    }
}
