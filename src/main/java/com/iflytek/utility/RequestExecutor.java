/*
 * Runs protocol requests off the calling thread through a small pool, or inline when
 * FileDownloader.syncMode is set at construction. Each call wraps the request in a
 * BackgroundRequestTask, which builds a POST request with itself as listener. Results and errors
 * go to the caller's BackgroundCallback if it is still reachable, otherwise a toast of the request
 * tag is posted to the Handler. Callback and extra data are held by SoftReference, so either may
 * be collected before the response arrives; a collected callback sends the response to the toast
 * path.
 */
package com.iflytek.utility;

import android.os.Handler;

import com.iflytek.http.FileDownloader;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;

import java.lang.ref.SoftReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RequestExecutor{
    private final Handler handler;
    public final ThreadPoolExecutor executor;

    public RequestExecutor() {
        // new Handler() binds to the calling thread's Looper, so this constructor needs a thread
        // that has one.
        this(new Handler());
    }

    public RequestExecutor(Handler handler) {
        this.handler = handler;

        if (!FileDownloader.syncMode) {
            // With an unbounded LinkedBlockingQueue the queue never fills, so the pool never grows
            // past its 2 core threads despite the maximum of 3.
            executor = new ThreadPoolExecutor(2, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        } else {
            executor = null;
        }
    }

    public final void execute(Protocol request, String requestTag, Object extraData, BackgroundCallback callback) {
        final BackgroundRequestTask backgroundRequestTask = new BackgroundRequestTask(request, requestTag, handler, extraData, callback);
        if (executor != null) {
            executor.execute(backgroundRequestTask);
        } else {
            // In sync mode the task runs on the caller's thread before execute returns.
            backgroundRequestTask.run();
        }
    }

    public final void execute(Protocol request) {
        // With no tag, data or callback, errors show nothing because ToastErrorRunnable skips a
        // null tag, while a null result still posts ToastFailureRunnable.
        execute(request, null, null, null);
    }

    static final class BackgroundRequestTask implements HttpRequestListener, Runnable {
        String requestTag;
        private BaseRequest requestHandle;
        private Protocol request;
        private Handler mainHandler;
        private SoftReference<Object> dataRef;
        private SoftReference<BackgroundCallback> callbackRef;

        public BackgroundRequestTask(Protocol request, String requestTag, Handler mainHandler, Object extraData, BackgroundCallback callback) {
            this.request = request;
            this.requestTag = requestTag;
            this.mainHandler = mainHandler;
            dataRef = new SoftReference<Object>(extraData);
            if (callback != null) {
                callbackRef = new SoftReference<BackgroundCallback>(callback);
            }
        }

        @Override
        public final void run() {
            try {
                // The body comes from request.getContent and is handed to
                // ProtocolRequests.buildPostRequest with this task as listener. Any Throwable is
                // swallowed, and the handle is stopped only if one was already assigned.
                String postJson = request.getContent();
                MyApplication.getInstance();
                requestHandle = ProtocolRequests.buildPostRequest(request, this, postJson);
            } catch (Throwable e) {
                if (requestHandle != null) {
                    requestHandle.stop();
                }
            }
        }

        @Override
        public final void onHttpRequestCompleted(BaseResult result, int requestType, StatItem statItem) {
            BackgroundCallback callback = null;
            if (callbackRef != null) {
                callback = callbackRef.get();
            }

            // A live callback is called directly on whatever thread delivers the result, not
            // through mainHandler.
            if (callback != null) {
                Object data = dataRef.get();
                callback.onBackgroundPoolRequestCompleted(result, requestType, requestTag, data);
                return;
            } else {
                // Without a callback, a toast is posted only for a null result, or for a failed
                // result with a non-null tag.
                if (result == null || (result.requestFailed() && requestTag != null)) {
                    mainHandler.post(new ToastFailureRunnable(this));
                }
            }
        }

        @Override
        public final void onHttpRequestError(int netErrorType, int requestType, String errorMessage, StatItem statItem) {
            BackgroundCallback callback = null;
            if (callbackRef != null) {
                callback = callbackRef.get();
            }

            if (callback != null) {
                Object data = dataRef.get();
                callback.onBackgroundPoolRequestError(netErrorType, requestType, requestTag, data);
            } else {
                mainHandler.post(new ToastErrorRunnable(this));
            }
        }
    }

    /**
     * Implemented by callers of execute; requestTag and data are the values passed there, and data
     * is null if it was never given or has been collected.
     */
    public interface BackgroundCallback {

        void onBackgroundPoolRequestCompleted(BaseResult result, int requestType, String requestTag, Object data);

        void onBackgroundPoolRequestError(int netErrorType, int requestType, String requestTag, Object data);
    }
}
