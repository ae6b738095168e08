package com.iflytek.ui;

final class MusicianLoadRunnable implements Runnable {

    final MusicianActivity activity;

    MusicianLoadRunnable(MusicianActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Hides the empty page and puts the list into state 1.
        activity.setEmptyPage(false);
        activity.recyclerView.setState(1);
    }

}
