/*
 * Contract for a release job that can be started, cancelled, and queried for its state and id.
 */
package com.iflytek.http.releaseringshow;

public interface ReleaseTask {

    public void start();

    public void cancel();

    public TaskState getState();

    public long getUuid();
}
