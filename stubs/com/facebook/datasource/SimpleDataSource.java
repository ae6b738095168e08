// Stand-in for Fresco's com.facebook.datasource.SimpleDataSource (Fresco cannot run on the JVM):
// a data source the stand-in pipeline completes by hand.
package com.facebook.datasource;

import com.facebook.common.references.CloseableReference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class SimpleDataSource<T> implements DataSource<T> {

    private final List<DataSubscriber<T>> subscribers = new ArrayList<DataSubscriber<T>>();
    private final List<Executor> executors = new ArrayList<Executor>();
    private T result;
    private Throwable failure;
    private boolean finished;
    private boolean closed;
    private Runnable onClose;

    public static <T> SimpleDataSource<T> create() {
        return new SimpleDataSource<T>();
    }

    /** Runs when the source is closed before it finished, to cancel the work behind it. */
    public synchronized void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }

    public boolean setResult(T value) {
        synchronized (this) {
            if (closed || finished) {
                return false;
            }
            result = value;
            finished = true;
        }
        notifySubscribers();
        return true;
    }

    public boolean setFailure(Throwable cause) {
        synchronized (this) {
            if (closed || finished) {
                return false;
            }
            failure = cause;
            finished = true;
        }
        notifySubscribers();
        return true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public synchronized boolean isFinished() {
        return finished;
    }

    @Override
    public synchronized T getResult() {
        return closed ? null : result;
    }

    @Override
    public synchronized Throwable getFailureCause() {
        return failure;
    }

    /**
     * Pending subscribers are dropped here without any call. Fresco's data source instead tells
     * them onCancellation when it is closed before finishing, and here a subscriber added after
     * close likewise hears nothing.
     */
    @Override
    public boolean close() {
        Runnable cancel;
        T old;
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            old = result;
            result = null;
            cancel = finished ? null : onClose;
            subscribers.clear();
            executors.clear();
        }
        if (old instanceof CloseableReference) {
            ((CloseableReference<?>) old).close();
        }
        if (cancel != null) {
            cancel.run();
        }
        return true;
    }

    @Override
    public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
        synchronized (this) {
            if (closed) {
                return;
            }
            if (!finished) {
                subscribers.add(subscriber);
                executors.add(executor);
                return;
            }
        }
        deliver(subscriber, executor);
    }

    private void notifySubscribers() {
        List<DataSubscriber<T>> s;
        List<Executor> e;
        synchronized (this) {
            s = new ArrayList<DataSubscriber<T>>(subscribers);
            e = new ArrayList<Executor>(executors);
            subscribers.clear();
            executors.clear();
        }
        for (int i = 0; i < s.size(); i++) {
            deliver(s.get(i), e.get(i));
        }
    }

    private void deliver(final DataSubscriber<T> subscriber, Executor executor) {
        final boolean failed;
        synchronized (this) {
            failed = failure != null;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isClosed()) {
                    return;
                }
                if (failed) {
                    subscriber.onFailure(SimpleDataSource.this);
                } else {
                    subscriber.onNewResult(SimpleDataSource.this);
                }
            }
        });
    }
}
