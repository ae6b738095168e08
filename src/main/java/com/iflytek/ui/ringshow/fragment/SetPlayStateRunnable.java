package com.iflytek.ui.ringshow.fragment;

/**
 * 设置当前播放状态
 */
final class SetPlayStateRunnable implements Runnable {
    private final RingshowPhoneshowFragment fragment;

    SetPlayStateRunnable(RingshowPhoneshowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Sets the flag before recomputing, so the play state reflects it.
        fragment.hasRingResSet = true;
        RingshowPhoneshowFragment.setPlayState(fragment, RingshowPhoneshowFragment.getRingPlayState(fragment));
    }
}
