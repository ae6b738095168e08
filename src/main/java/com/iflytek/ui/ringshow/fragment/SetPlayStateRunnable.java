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
        // Sets the flag before applying the phone show, so the result tip reflects it.
        fragment.hasRingResSet = true;
        fragment.applyPhoneShow(fragment.getDownloadedImages());
    }
}
