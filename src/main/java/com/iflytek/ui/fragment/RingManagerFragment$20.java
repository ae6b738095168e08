package com.iflytek.ui.fragment;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.viewentity.adapter.MyWorkAdapter;
import com.iflytek.ui.viewentity.adapter.WorkListAdapter;

class RingManagerFragment$20 implements Runnable {
    final RingManagerFragment outer;
    final boolean isConnection;

    RingManagerFragment$20(RingManagerFragment fragment, boolean z) {
        this.outer = fragment;
        this.isConnection = z;
    }

    @Override
    public void run() {
        // Download failure: progress goes back to 0/0 and state to 0, so the control shows idle
        // again.
        if (this.outer.mDownloadingAdapter instanceof MyWorkAdapter) {
            ((MyWorkAdapter) this.outer.mDownloadingAdapter).updateDownloadProgress(0, 0);
            ((MyWorkAdapter) this.outer.mDownloadingAdapter).setPanelState(0);
        } else if (this.outer.mDownloadingAdapter instanceof WorkListAdapter) {
            ((WorkListAdapter) this.outer.mDownloadingAdapter).setDownloadProgress(0, 0);
            ((WorkListAdapter) this.outer.mDownloadingAdapter).setDownloadState(0);
        }
        // True means a connection was made, so the busy toast is shown; false means the
        // network-disabled toast. The second argument is a tag string.
        if (this.isConnection) {
            this.outer.toast(R.string.system_busy, "RingManagerFragment::21");
        } else {
            this.outer.toast(R.string.network_disable_please_check_it, "RingManagerFragment::24");
        }
    }
}
