package com.iflytek.ui;

final class MusicianRefreshCompleteRunnable implements Runnable {

    final MusicianActivity activity;

    MusicianRefreshCompleteRunnable(MusicianActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Reloads the first page, ends the refresh and starts the list over, then puts paging back
        // at the start.
        MusicianActivity.loadMusicians(activity, true);
        activity.refreshLayout.refreshComplete();
        activity.recyclerView.a();
        MusicianActivity.resetPageCount(activity);
    }

}
