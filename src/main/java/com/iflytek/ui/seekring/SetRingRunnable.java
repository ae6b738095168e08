/*
 * Resets the adapter's download state and refreshes the list. Then, if the downloaded file exists
 * in the ring directory, it opens a LocalRingDialog for the answer ring of fragment.mDownloadAsk.
 * The dialog is kept in fragment.mContactDialog and gets a SetRingCallback for failures. It also
 * gets statistics tagged with the adapter's selected position. mDownloadItem and mDownloadAsk must
 * both be set before this runs.
 */
package com.iflytek.ui.seekring;

import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.LogUtil;

import java.io.File;

final class SetRingRunnable implements Runnable {
    final SeekringAboutmeFragment fragment;

    SetRingRunnable(SeekringAboutmeFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        this.fragment.mAdapter.setDownloadState(0);
        this.fragment.mAdapter.notifyDataSetChanged();
        // The file name comes from mDownloadItem, but the ring shown in the dialog comes from
        // mDownloadAsk, so both fields need to describe the same ring.
        String fileName = this.fragment.mDownloadItem.getFileName();
        StoragePaths.getInstance();
        // The path is the ring directory joined directly to the file name, so getRingDir has to
        // end with a separator for the exists check to find the file.
        String savePath = StoragePaths.getRingDir() + fileName;
        if (new File(savePath).exists()) {
            LocalRingDialog localRingDialog = new LocalRingDialog(this.fragment.mActivity, this.fragment, 102, this.fragment.mDownloadAsk.mAnswerInfo.mRingItem, savePath, fileName, this.fragment.mHandler, this.fragment);
            this.fragment.mContactDialog = localRingDialog;
            this.fragment.mContactDialog.resultListener = new SetRingCallback(this);
            StatInfo statInfo = new StatInfo(this.fragment.mLoc, this.fragment.mLocId, this.fragment.mLocName, this.fragment.mLocType, this.fragment.mDownloadAsk.mAnswerInfo.mRingItem.getId(), NewStat.OBJTYPE_RING, this.fragment.mAdapter.selectedPosition);
            RingResExt ringResExt = new RingResExt();
            ringResExt.ringname = this.fragment.mDownloadAsk.mAnswerInfo.mRingItem.getTitle();
            ringResExt.audiourl = this.fragment.mDownloadAsk.mAnswerInfo.mRingItem.getAudioUrl();
            statInfo.ext = ringResExt;
            // Statistics are attached before showDialog so the dialog already holds them when it
            // is shown.
            this.fragment.mContactDialog.setStatInfo(statInfo);
            this.fragment.mContactDialog.showDialog();
            return;
        }
        // When the file is missing, no dialog is shown and only an error is logged; the download
        // state has already been reset above.
        LogUtil.logError("ringdev", "不应该到这里，这是一个BUG");
    }
}
