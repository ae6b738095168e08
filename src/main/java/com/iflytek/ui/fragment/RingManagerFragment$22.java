package com.iflytek.ui.fragment;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.viewentity.adapter.MyWorkAdapter;
import com.iflytek.ui.viewentity.adapter.WorkListAdapter;

class RingManagerFragment$22 implements Runnable {
    final RingManagerFragment outer;

    RingManagerFragment$22(RingManagerFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void run() {
        // Resets the downloading adapter to 0/0 progress and state 0 before the check-SD toast.
        if (this.outer.mDownloadingAdapter instanceof MyWorkAdapter) {
            ((MyWorkAdapter) this.outer.mDownloadingAdapter).updateDownloadProgress(0, 0);
            ((MyWorkAdapter) this.outer.mDownloadingAdapter).setPanelState(0);
        } else if (this.outer.mDownloadingAdapter instanceof WorkListAdapter) {
            ((WorkListAdapter) this.outer.mDownloadingAdapter).setDownloadProgress(0, 0);
            ((WorkListAdapter) this.outer.mDownloadingAdapter).setDownloadState(0);
        }
        this.outer.toast(R.string.please_check_sd, "RingManagerFragment::23");
    }
}
