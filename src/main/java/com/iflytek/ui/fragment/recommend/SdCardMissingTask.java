/*
 * Runnable that shows the check-SD-card toast, returns the adapter to download state 0 and
 * refreshes only the affected row.
 */
package com.iflytek.ui.fragment.recommend;

import com.iflytek.phoneshow.R;
import com.iflytek.ringitemdownload.ProgressUpdater;

final class SdCardMissingTask implements Runnable
{
    final RecommendTabFragmentV6 fragment;//Outer instance
    final ProgressUpdater ringItemDownload;

    SdCardMissingTask(RecommendTabFragmentV6 fragment, ProgressUpdater updater)
    {
        this.fragment = fragment;
        ringItemDownload = updater;
    }

    public final void run()
    {
        fragment.toast(R.string.please_check_sd);
        fragment.adapter.setDownloadState(0);
        // Same position rule as on completion: the getProgress value offset by the header count.
        fragment.adapter.notifyItemChanged(ringItemDownload.getProgress() + fragment.recyclerView.getHeadersCount());
    }
}
