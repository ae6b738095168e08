/*
 * Pairs a Context with a scan task that reads it only when run, so context must be set before
 * scanTask executes.
 */
package com.iflytek.ui.helper;

import android.content.Context;

public final class RingInfoHolder {
    public Context context;

    public Runnable scanTask = new RingInfoTask(this);
}
