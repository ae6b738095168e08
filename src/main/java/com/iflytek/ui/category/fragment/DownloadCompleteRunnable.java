/*
 * Finishes a ring download for CategoryDetailFragmentNew. It first resets the adapter's download
 * state to 0, redraws the adapter, and builds the ring path from the StoragePaths ring directory
 * and the downloadItem file name. In local mode it updates the download count, shows a success
 * toast, marks the path in DownloadCache, sets the red point flag to pending and sends a "111"
 * ring-operation stat. Otherwise it opens a LocalRingDialog for the downloaded file, with
 * RingSetCallback attached and a StatInfo for the current ring.
 */
package com.iflytek.ui.category.fragment;

import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.category.adapter.RingResAdapter;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.LogUtil;

import java.io.File;

final class DownloadCompleteRunnable implements Runnable {
    DownloadCompleteRunnable(final CategoryDetailFragmentNew fragment, final RingResAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    public final void run() {
        adapter.setDownloadState(0);
        adapter.notifyDataSetChanged();
        final String filename = fragment.downloadItem.getFileName();
        StoragePaths.getInstance();
        // The ring directory string is joined directly to the file name, with no separator added.
        final String ringPath = StoragePaths.getRingDir() + filename;
        if (fragment.isLocalMode) {
            fragment.updateDownloadTimes(fragment.mCurPlayRingResItem);
            fragment.toast(R.string.download_success_tips);
            new DownloadCache().markDownloaded(fragment.mActivity, ringPath);
            RedPointHelper.getInstance().redPointPending = true;
            fragment.analyseRingOptStat(fragment.mCurPlayRingResItem, "111", fragment.mCurPlayIndex);
        } else {
            final File file = new File(ringPath);
            // The dialog opens only when the file exists, and the method then returns, so the log
            // call below is reached only for a missing file.
            if (file.exists()) {
                fragment.contactDialog = new LocalRingDialog(fragment.mActivity, fragment,
                        102, fragment.localRingItem, ringPath, filename, fragment.mHandler,
                        fragment);
                // Set failures reported by the dialog reach fragment.onSetLocalRingFailed through
                // RingSetCallback.
                fragment.contactDialog.resultListener = new RingSetCallback(this);
                // The stat uses the fragment's location fields, the current ring id and
                // currentAdapter.focusPosition, plus the ring's title and audio URL.
                final StatInfo statInfo = new StatInfo(fragment.mLoc, fragment.mLocId,
                        fragment.mLocName, fragment.mLocType, fragment.mCurPlayRingResItem.getId(),
                        NewStat.OBJTYPE_RING, fragment.currentAdapter.focusPosition);
                final RingResExt ext = new RingResExt();
                ext.ringname = fragment.mCurPlayRingResItem.getTitle();
                ext.audiourl = fragment.mCurPlayRingResItem.getAudioUrl();
                statInfo.ext = ext;
                fragment.contactDialog.setStatInfo(statInfo);
                fragment.contactDialog.showDialog();
                return;
            }
            LogUtil.logError("devlog", "不应该到这里，这是一个BUG");
        }
    }

    final CategoryDetailFragmentNew fragment;
    final RingResAdapter adapter;
}
