package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.SdCardUtils;

class RingManagerFragment$17 implements Runnable {
    final RingManagerFragment outer;
    final String url;

    RingManagerFragment$17(RingManagerFragment fragment, String str) {
        this.outer = fragment;
        this.url = str;
    }

    @Override
    public void run() {
        // A null, empty or whitespace-only URL shows the failure toast. Otherwise the download
        // starts only if the storage check passes.
        if (this.url == null || "".equals(this.url.trim())) {
            this.outer.toast(R.string.set_failed);
        } else if (SdCardUtils.checkSdCardStorage(this.outer.mActivity)) {
            this.outer.startDownload();
        }
    }
}
