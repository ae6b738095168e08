/*
 * Handles the two choices in the phone show set dialog. "Both" sets the ringtone flag to true and
 * "MV only" sets it to false. Either choice then applies the setting and logs a user-operation
 * stat with its own code.
 */
package com.iflytek.ui.ringshow.fragment;

import com.iflytek.control.dialog.PhoneShowSetDialog;
import com.iflytek.stat.NewStat;

/**
 * 设置确认弹窗回调
 */
final class RingSetConfirmListener implements PhoneShowSetDialog.PhoneShowListener {
    private final RingshowPhoneshowFragment fragment;

    RingSetConfirmListener(RingshowPhoneshowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSetBoth() {
        // The flag is set before applySetting(true), so it is already in place when the setting is
        // applied.
        fragment.setRingtone = true;
        fragment.applySetting(true);
        fragment.analyseUserOptStat(fragment.mLoc, fragment.mLocId,
                NewStat.OBJTYPE_RINGSHOW, "119", 0, fragment.buildStatExt());
    }

    @Override
    public void onSetMv() {
        fragment.setRingtone = false;
        fragment.applySetting(true);
        fragment.analyseUserOptStat(fragment.mLoc, fragment.mLocId,
                NewStat.OBJTYPE_RINGSHOW, "118", 0, fragment.buildStatExt());
    }
}
