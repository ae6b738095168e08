/*
 * Runnable that acts once getDownloadedFile yields a file. It returns the adapter to download
 * state 0, refreshes the affected row and then the whole list, and marks progress complete. It
 * then hands the file's absolute path on, either to the fragment or to a LocalRingDialog.
 */
package com.iflytek.ui.fragment.recommend;

import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.download.DownloadGroup;
import com.iflytek.ringitemdownload.ProgressUpdater;
import com.iflytek.ui.helper.DownloadCache;

import java.io.File;

/**
 * Runs once a download group ends; nothing happens unless getDownloadedFile returns a file.
 */
final class DownloadCompleteTask implements Runnable
{
    final DownloadGroup download;
    final ProgressUpdater ringItemDownload;
    final RecommendTabFragmentV6 fragment;//Outer instance

    DownloadCompleteTask(RecommendTabFragmentV6 fragment, DownloadGroup download, ProgressUpdater updater)
    {
        this.fragment = fragment;
        this.download = download;
        ringItemDownload = updater;
    }

    public final void run()
    {
        File localFile = fragment.getDownloadedFile(download, ringItemDownload);
        if (localFile != null)
        {
            fragment.adapter.setDownloadState(0);
            // The getProgress value plus the header count gives the adapter position. For example,
            // 2 with one header refreshes position 3.
            fragment.adapter.notifyItemChanged(ringItemDownload.getProgress() + fragment.recyclerView.getHeadersCount());
            // Full progress is posted before resetProgress clears it, so the row passes through
            // 100 before resetting.
            ringItemDownload.postProgress(100, 100);
            fragment.adapter.notifyDataSetChanged();
            ringItemDownload.resetProgress();
            
            // With fromLocalSet the file path goes to onDownloadSuccess; otherwise the path is
            // recorded and a LocalRingDialog opens for downloadItem with it.
            if (fragment.fromLocalSet)
            {
                fragment.onDownloadSuccess(localFile.getAbsolutePath());
            }
            else
            {
                // The path is recorded before the dialog that uses it is built.
                new DownloadCache().markDownloaded(fragment.mActivity, localFile.getAbsolutePath());
                fragment.contactDialog = new LocalRingDialog(fragment.mActivity, null, 102, fragment.downloadItem, localFile.getAbsolutePath(), fragment.downloadItem.getTitle(),
                                                       fragment.mHandler, fragment);
                // The listener is assigned before showDialog, so it is already in place for any
                // result the dialog reports.
                fragment.contactDialog.resultListener = fragment.new SetFailureCallback();
                fragment.contactDialog.showDialog();
            }
        }
    }
}
