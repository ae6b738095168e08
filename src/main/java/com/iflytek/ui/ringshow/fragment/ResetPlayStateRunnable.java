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
        // Clears the flag before applying the phone show, so the result tip reflects it.
        fragment.hasRingResSet = false;
        fragment.applyPhoneShow(fragment.getDownloadedImages());
    }
}
