/*
 * Callbacks a release task uses to report its outcome to its owner.
 */
package com.iflytek.http.releaseringshow;

public interface ReleaseTaskListener {

    public void onTaskSuccess(ReleaseTask task);

    public void onTaskFailed(ReleaseTask task);
}
