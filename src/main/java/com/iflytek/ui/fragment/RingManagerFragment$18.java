package com.iflytek.ui.fragment;

import com.iflytek.ui.viewentity.adapter.MyWorkAdapter;
import com.iflytek.ui.viewentity.adapter.WorkListAdapter;

class RingManagerFragment$18 implements Runnable {
    final RingManagerFragment outer;

    RingManagerFragment$18(RingManagerFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void run() {
        // Marks a download as started: progress reset to 0/0 and state 1 on whichever adapter type
        // owns it. A null or other adapter is left alone.
        if (this.outer.mDownloadingAdapter != null) {
            if (this.outer.mDownloadingAdapter instanceof MyWorkAdapter) {
                ((MyWorkAdapter) this.outer.mDownloadingAdapter).updateDownloadProgress(0, 0);
                ((MyWorkAdapter) this.outer.mDownloadingAdapter).setPanelState(1);
            } else if (this.outer.mDownloadingAdapter instanceof WorkListAdapter) {
                ((WorkListAdapter) this.outer.mDownloadingAdapter).setDownloadProgress(0, 0);
                ((WorkListAdapter) this.outer.mDownloadingAdapter).setDownloadState(1);
            }
        }
    }
}
