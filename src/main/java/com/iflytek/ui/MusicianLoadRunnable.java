package com.iflytek.ui;

final class MusicianLoadRunnable implements Runnable {

    final MusicianActivity activity;

    MusicianLoadRunnable(MusicianActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Appends a page and ends the load with status 1 (new rows arrived).
        MusicianActivity.loadMusicians(activity, false);
        activity.recyclerView.a(1);
    }

}
