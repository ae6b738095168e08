/*
 * Runs when a ring download finishes. It first marks the comment adapter's download as complete.
 * If the user asked to download, it tells them, records the file as downloaded, raises the
 * red-point flag and logs a statistic. Otherwise, if the file exists, it opens the dialog for
 * setting it as a local ring.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

final class DownloadCompletedTask implements Runnable {

	DownloadCompletedTask(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void run() {
		// If there is no music item, nothing is done, not even the adapter update.
		if (fragment.webMusicItem != null) {
			String ringName = fragment.webMusicItem.getFileName();
			StoragePaths.getInstance();
			// The path is the ring directory joined directly with the item's file name, so
			// getRingDir is expected to end with a separator.
			String path = (new StringBuilder()).append(
					StoragePaths.getRingDir()).append(ringName).toString();
			if (fragment.commentAdapter != null) {
				fragment.commentAdapter.setDownloadState(0);
				// Progress is forced to 100 of 100, so the bar shows as full whatever the last
				// reported byte counts were.
				fragment.commentAdapter.setDownloadProgress(100, 100);
				fragment.commentAdapter.notifyDataSetChanged();
			}
			if (fragment.downloadRequested) {
				fragment.showDownloadSuccessTip();
				fragment.resetDownloadState();
				(new DownloadCache()).markDownloaded(fragment.mActivity,
						path);
				RedPointHelper.getInstance().redPointPending = true;
				fragment.statUserOpt(fragment.mLoc, fragment.mLocId,
						NewStat.OBJTYPE_RING, "111",
						fragment.buildRingShowSimpleExt());
			} else {
				File file = new File(path);
				// In the set-ring branch, a missing file means no dialog is shown.
				if (file.exists()) {
					fragment.contactDialog = new LocalRingDialog(
							fragment.mActivity, null, 103, fragment.ringRes,
							path, ringName, fragment.mUIHandler,
							fragment);
					// Only the dialog's failure result is acted on, through onSetLocalRingFailed.
					fragment.contactDialog.resultListener = new RingSetResultListener(
									this);
					StatInfo statinfo = new StatInfo(
							fragment.mLoc, fragment.mLocId,
							fragment.mLocName, fragment.mLocType,
							fragment.mLocId, NewStat.OBJTYPE_RING, 0);
					statinfo.ext = fragment.buildRingShowSimpleExt();
					fragment.contactDialog.setStatInfo(statinfo);
					fragment.contactDialog.showDialog();
				}
			}
		}
	}
}
