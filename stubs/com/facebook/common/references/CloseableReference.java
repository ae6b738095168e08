// Stand-in for Fresco's com.facebook.common.references.CloseableReference (Fresco cannot run on
// the JVM): a reference to a pipeline result that its holder closes when done. The bitmaps it
// holds belong to the stand-in pipeline's memory cache, so closing never recycles them.
package com.facebook.common.references;

public final class CloseableReference<T> implements Cloneable {

    private final T value;
    private boolean closed;

    private CloseableReference(T value) {
        this.value = value;
    }

    public static <T> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<T>(value);
    }

    public static void closeSafely(CloseableReference<?> ref) {
        if (ref != null) {
            ref.close();
        }
    }

    public synchronized T get() {
        if (closed) {
            throw new IllegalStateException("reference closed");
        }
        return value;
    }

    @Override
    public synchronized CloseableReference<T> clone() {
        if (closed) {
            throw new IllegalStateException("reference closed");
        }
        return new CloseableReference<T>(value);
    }

    public synchronized void close() {
        closed = true;
    }
}
