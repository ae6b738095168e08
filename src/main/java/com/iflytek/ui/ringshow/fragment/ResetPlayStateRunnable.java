package com.iflytek.ui.ringshow.fragment;

/**
 * 重置当前播放状态
 */
final class ResetPlayStateRunnable implements Runnable {
    private final RingshowPhoneshowFragment fragment;

    ResetPlayStateRunnable(RingshowPhoneshowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Clears the flag before recomputing, so the play state reflects it.
        fragment.hasRingResSet = false;
        RingshowPhoneshowFragment.setPlayState(fragment, RingshowPhoneshowFragment.getRingPlayState(fragment));
    }
}
