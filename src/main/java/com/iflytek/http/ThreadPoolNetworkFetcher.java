package com.iflytek.http;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 提供网络抓取的实现。抓取通过线程池进行调度
 */
public final class ThreadPoolNetworkFetcher extends BaseNetworkFetcher<FetchState> {

	/**
	 * At most three fetches run at once, and extra ones wait in submission order.
	 */
	private final ExecutorService executor= Executors.newFixedThreadPool(3);
	
    public ThreadPoolNetworkFetcher() {
    }

    @Override
    public final FetchState createFetchState(
            Consumer<EncodedImage> consumer,
            ProducerContext context) {
        // Needs no state beyond the consumer and the producer context.
        return new FetchState(consumer, context);
    }

    /**
     * Returns at once, and the result arrives through the callback on a pool thread.
     */
    @Override
    public final void fetch(final FetchState fetchState, final NetworkFetcher.Callback callback) {
        // Create a runnable that fetches the bitmap and call it on the worker thread.
        final Future future = executor.submit(new RedirectFetchTask(this, fetchState, callback));
        
        // Cancellation should notify the callback of cancellation. At the moment, there is no way to
        // force the task to be interrupted.
        fetchState.getContext().addCallbacks(new FetchCancellationCallbacks(this, future, callback));
    }

}
