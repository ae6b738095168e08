/*
 * Posted by AppendDescCallback to call notifyDataSetChanged on the UI thread. It reads
 * fragment.mAdapter when it runs; the caller checked that field for null only when it posted.
 */
package com.iflytek.ui.seekring;

final class NotifyDataChangedRunnable implements Runnable {
    final AppendDescCallback callback;

    NotifyDataChangedRunnable(AppendDescCallback appendDescCallback) {
        this.callback = appendDescCallback;
    }

    public final void run() {
        this.callback.fragment.mAdapter.notifyDataSetChanged();
    }
}
