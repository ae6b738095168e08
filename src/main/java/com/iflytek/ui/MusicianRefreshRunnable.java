/*
 * Starts the automatic refresh of the refresh layout on the musician screen it was built with.
 */
package com.iflytek.ui;

final class MusicianRefreshRunnable implements Runnable {

    final MusicianActivity activity;

    MusicianRefreshRunnable(MusicianActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshLayout.autoRefresh();
    }

}
