/*
 * Registered on an image pipeline producer context, it tries to cancel the submitted fetch future
 * when cancellation is requested. It tells the pipeline callback only when that cancel succeeds.
 */
package com.iflytek.http;

import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.util.concurrent.Future;

/**
 * 
 * 抓取任务取消
 */
final class FetchCancellationCallbacks extends BaseProducerContextCallbacks {
		final ThreadPoolNetworkFetcher fetcher;
        final Future future;
        final NetworkFetcher.Callback callback;

        FetchCancellationCallbacks(ThreadPoolNetworkFetcher fetcher, Future future, NetworkFetcher.Callback callback) {
        	this.fetcher = fetcher;
            this.future = future;
            this.callback = callback;
        }

        @Override
        public final void onCancellationRequested() {
            // With false, a fetch that is already running is not interrupted. onCancellation fires
            // only when cancel reports success, so a fetch that already finished is not also
            // reported as cancelled.
            if (future.cancel(false)) {
                callback.onCancellation();
            }
        }
    }
