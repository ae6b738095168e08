/*
 * Continues on the record fragment after a processing step finishes, choosing by what: 3 plays or
 * encodes the produced file, 8 updates the work name and starts the post-encode operation, and
 * other values do nothing.
 */
package com.iflytek.ui.create;

final class RecordResultTask implements Runnable {
    final RecordRingFragment fragment;
    final int what;
    final String path;
    
    RecordResultTask(RecordRingFragment fragment, int what, String path) {
        this.fragment = fragment;
        this.what = what;
        this.path = path;
    }

    public final void run() {
        switch (what) {
        case 3:
            // With mVoiceChangForPlay set, pending 100006 is removed, the file plays in mode 1 and
            // stat "1" is logged; otherwise the file is passed to encodePcm instead.
            if (fragment.mVoiceChangForPlay) {
                fragment.mHandler.removeMessages(100006);
                fragment.play(1, path, false);
                fragment.analyseDiyStat("1");
                break;
            }
            fragment.encodePcm(path);
            break;
        case 8:
            fragment.updateWorkName();
            fragment.startOperateAfterEncode();
            break;
        }
    }
}
