package com.iflytek.ui.fragment;

import com.iflytek.ui.viewentity.adapter.MyWorkAdapter;
import com.iflytek.ui.viewentity.adapter.WorkListAdapter;

class RingManagerFragment$19 implements Runnable {
    final RingManagerFragment outer;
    final int curSize;
    final int total;

    RingManagerFragment$19(RingManagerFragment fragment, int i, int i2) {
        this.outer = fragment;
        this.curSize = i;
        this.total = i2;
    }

    @Override
    public void run() {
        // Progress is dropped while the adapter is in state 2, the state the download control sets
        // after stopping.
        if (this.outer.mDownloadingAdapter instanceof MyWorkAdapter) {
            if (((MyWorkAdapter) this.outer.mDownloadingAdapter).panelState != 2) {
                ((MyWorkAdapter) this.outer.mDownloadingAdapter).updateDownloadProgress(this.curSize, this.total);
            } else {
                // The early return also skips advancing the tick.
                return;
            }
        } else if (this.outer.mDownloadingAdapter instanceof WorkListAdapter) {
            if (((WorkListAdapter) this.outer.mDownloadingAdapter).downloadState == 2) {
                return;
            }
            ((WorkListAdapter) this.outer.mDownloadingAdapter).setDownloadProgress(this.curSize, this.total);
        }
        // The tick cycles through 0 to 4; after 4 it wraps to 0.
        this.outer.mProgressTick = (this.outer.mProgressTick + 1) % 5;
    }
}
