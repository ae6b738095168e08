package com.iflytek.ui;

final class MusicianRefreshCompleteRunnable implements Runnable {

    final MusicianActivity activity;

    MusicianRefreshCompleteRunnable(MusicianActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Shows the empty page, ends the refresh and resets the list state, then reports the data
        // as loaded.
        activity.setEmptyPage(true);
        activity.refreshLayout.refreshComplete();
        activity.recyclerView.resetState();
        activity.onDataLoaded();
    }

}
