// Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipelineConfig (Fresco cannot run
// on the JVM): the app context and the network fetcher that the pipeline downloads with.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.imagepipeline.producers.NetworkFetcher;

public final class ImagePipelineConfig {

    final Context context;
    final NetworkFetcher networkFetcher;

    private ImagePipelineConfig(Builder builder) {
        context = builder.context;
        networkFetcher = builder.networkFetcher;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static final class Builder {
        private final Context context;
        private NetworkFetcher networkFetcher;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setNetworkFetcher(NetworkFetcher networkFetcher) {
            this.networkFetcher = networkFetcher;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
