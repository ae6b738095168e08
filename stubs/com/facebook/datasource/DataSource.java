// Stand-in for Fresco's com.facebook.datasource.DataSource (Fresco cannot run on the JVM): the
// pending result of one image pipeline request.
package com.facebook.datasource;

import java.util.concurrent.Executor;

public interface DataSource<T> {

    boolean isFinished();

    /** The result once finished successfully, else null. */
    T getResult();

    Throwable getFailureCause();

    /** Drops the result and cancels the request if it is still running. */
    boolean close();

    /** The subscriber hears of the outcome through the executor, also when already finished. */
    void subscribe(DataSubscriber<T> subscriber, Executor executor);
}
