package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.adapter.MyWorkAdapter;
import com.iflytek.ui.viewentity.adapter.WorkListAdapter;
import com.iflytek.utility.LogUtil;

import java.io.File;

class RingManagerFragment$23 implements Runnable {
    final RingManagerFragment outer;

    RingManagerFragment$23(RingManagerFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void run() {
        // Runs when a download finishes. Nothing happens without mMusicItem.
        if (this.outer.mMusicItem != null) {
            if (this.outer.mDownloadingAdapter instanceof MyWorkAdapter) {
                ((MyWorkAdapter) this.outer.mDownloadingAdapter).setPanelState(0);
            } else if (this.outer.mDownloadingAdapter instanceof WorkListAdapter) {
                ((WorkListAdapter) this.outer.mDownloadingAdapter).setDownloadState(0);
            }
            // The adapter is reset and redrawn before any dialog appears.
            this.outer.mDownloadingAdapter.notifyDataSetChanged();
            String filename = this.outer.mMusicItem.getFileName();
            StoragePaths.getInstance();
            // The file name is appended to the ring directory with no separator added here.
            String filePath = StoragePaths.getRingDir() + filename;
            if (new File(filePath).exists()) {
                // The dialog depends on which source is set: dynamic info alone or the ring item
                // alone.
                if (this.outer.mDownloadDymInfo != null && this.outer.mDownloadRingItem == null) {
                    this.outer.mSetLocalRingDlg = new LocalRingDialog(this.outer.mActivity, this.outer, 102, this.outer.mDownloadDymInfo.mWorkId, this.outer.mDownloadDymInfo.mWorkType, filePath, filename, this.outer.mDownloadDymInfo.getAudioUrl(), this.outer.mHandler, this.outer);
                } else if (this.outer.mDownloadDymInfo == null && this.outer.mDownloadRingItem != null) {
                    this.outer.mSetLocalRingDlg = new LocalRingDialog(this.outer.mActivity, this.outer, 102, this.outer.mDownloadRingItem, filePath, filename, this.outer.mHandler, this.outer);
                }
                this.outer.mSetLocalRingDlg.showDialog();
                return;
            }
            // If the file is missing, the error is only logged and no dialog opens.
            LogUtil.logError("jdoe", "不应该到这里，这是一个BUG");
        }
    }
}
