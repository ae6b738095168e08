// Stand-in for Fresco's com.facebook.common.executors.UiThreadImmediateExecutorService (Fresco
// cannot run on the JVM): runs a task at once on the main thread, or posts it there from others.
package com.facebook.common.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class UiThreadImmediateExecutorService implements Executor {

    private static UiThreadImmediateExecutorService instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UiThreadImmediateExecutorService() {
    }

    public static synchronized UiThreadImmediateExecutorService getInstance() {
        if (instance == null) {
            instance = new UiThreadImmediateExecutorService();
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            handler.post(command);
        }
    }
}
