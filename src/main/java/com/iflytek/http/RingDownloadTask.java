/*
 * Downloads one WebMusicItem through DownloadManager into a save directory and reports to a weakly
 * held listener. start or run first announces the start, then checks the SD card, ensures the ring
 * directory exists and hands the item to DownloadManager with this task as the callback. On the
 * first progress callback, free external storage is compared with the total size. If it is short,
 * a space error is reported, the partial file is deleted and the transfer is cancelled. Completion
 * confirms the file exists and runs a media scan, while download and space errors go through
 * failDownload, which deletes the partial file before reporting.
 */
package com.iflytek.http;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.iflytek.download.DownloadGroup;
import com.iflytek.download.DownloadManager;
import com.iflytek.ringdiyclient.commonlibrary.utils.ConnectivityUtils;
import com.iflytek.ringitemdownload.ProgressUpdater;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.MediaScanUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public final class RingDownloadTask implements com.iflytek.download.DownloadListener,
		Comparable, Runnable {
	/**
	 * Resolved once when the class loads; used as the save directory when the constructor receives
	 * null.
	 */
	private static final String baseDir;
	static {
		baseDir = StoragePaths.getInstance().getRingDir();
	}
	private String saveDir = baseDir;
	/**
	 * Captured at construction and used for the media-scan path in onComplete.
	 */
	private String fileName;
	private boolean started = false;
	/**
	 * True from construction until completion, an error, a cancel or an unavailable SD card;
	 * callers can poll it.
	 */
	public boolean downloading = false;
	/**
	 * Cleared on the first progress callback so free space is measured only once per task.
	 */
	private boolean needsSpaceCheck = true;

	private Context context;
	private WebMusicItem item;

	public interface DownloadListener {
		void onSdcardInvalid();
		void onSdcardSpaceError();
		void onProgress(WebMusicItem musicUrl);
		void onDownloadCompleted();
		void onError(boolean failCreateFile);
		void onDownloadStarted(WebMusicItem musicItem);
	}

	/**
	 * Package-visible so SdcardSpaceNotifier can read it; the weak reference lets the listener be
	 * collected, so each notification checks get() for null.
	 */
	WeakReference<DownloadListener> listenerRef;

	/**
	 * Every pair of tasks compares as equal, so an ordered collection gives them no relative
	 * priority.
	 */
	@Override
	public int compareTo(Object another) {
		return 0;
	}

	@Override
	public void onDownloadStart() {

	}

	@Override
	public void onDownloadProgress(long downloadSize, long totalSize,
							ProgressUpdater progressUpdater) {
		if (needsSpaceCheck) {
			needsSpaceCheck = false;
			boolean spaceAvailable;
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Computed in long: 1000 free blocks of 4096 bytes give 4,096,000 bytes, so a
			// totalSize of 5,000,000 fails the check.
			long availableBytes = availCount * blockSize;

			if (availableBytes < totalSize)
				spaceAvailable = false;
			else
				spaceAvailable = true;

			if (!spaceAvailable) {
				// With an Activity context the listener is reached on the UI thread through
				// SdcardSpaceNotifier; otherwise it is called on the callback's own thread.
				if (context instanceof Activity) {
					final Activity activity = (Activity) context;
					final Runnable notifier = new SdcardSpaceNotifier(this);
					activity.runOnUiThread(notifier);
				}
				else {
					if (listenerRef != null && listenerRef != null) {
						DownloadListener listener = listenerRef.get();
						if (listener != null)
							listener.onSdcardSpaceError();
					}
				}
				// After the space error, failDownload(false) deletes the partial file and also
				// reports onError(false), and cancel stops the transfer; returning skips the size
				// update below.
				downloading = false;
				failDownload(false);
				cancel();
				return;
			}
		}

		// The listener reads both sizes from the item passed to onProgress.
		item.setFileLength(totalSize);
		item.setCurrentDownloadingSize(downloadSize);

		if (listenerRef != null && listenerRef != null) {
			DownloadListener listener = listenerRef.get();
			if (listener != null)
				listener.onProgress(item);
		}
	}

	@Override
	public void onComplete(DownloadGroup group, ProgressUpdater progressUpdater) {
		String musicUrl = item.getFileName();
		String fileName = musicUrl;

		// Existence is checked with the item's current file name, while the media scan below uses
		// the name captured at construction.
		File targetFile = new File(saveDir + fileName);
		if (targetFile.exists() && targetFile.isFile()) {
			// 正常下载
			File f = new File(saveDir + this.fileName);
			MediaScanUtils.scanMediaFile(f.getAbsolutePath());

			if (listenerRef != null) {
				DownloadListener listener = listenerRef.get();
				if (listener != null)
					listener.onDownloadCompleted();
			}
		} else {
			// 其他原因导致文件不存在
			if (listenerRef != null) {
				DownloadListener listener = listenerRef.get();
				if (listener != null)
					listener.onError(true);
			}
		}
		downloading = false;
	}

	@Override
	public void onDownloadError(ProgressUpdater progressUpdater) {
		// The flag passed on to onError is whether the network is available.
		failDownload(ConnectivityUtils.isNetworkAvailable(context));
		downloading = false;
	}

	/**
	 * Paths are built by plain concatenation of saveDir and the file name, so a non-null saveDir
	 * must end with a separator; downloading is already true before start is called.
	 */
	public RingDownloadTask(WebMusicItem item, Context context, String saveDir) {
		super();
		if (saveDir != null) {
			this.saveDir = saveDir;
		}
		this.started = false;
		this.context = context;
		this.item = item;
		this.downloading = true;
		this.fileName = item.getFileName();
	}

	public void setListener(DownloadListener listener) {
		listenerRef = new WeakReference<RingDownloadTask.DownloadListener>(
				listener);
	}

	/**
	 * Performs the same steps as run, on the caller's thread.
	 */
	public void start() {
		notifyDownloadStarted();
		checkStorageAndDownload();
	}

	private void checkStorageAndDownload() {
		boolean sdcardValid = StoragePaths.getInstance().isSdCardAvailable();
		if (!sdcardValid) {
			if (listenerRef != null && listenerRef != null) {
				DownloadListener listener = listenerRef.get();
				if (listener != null)
					listener.onSdcardInvalid();
			}
			downloading = false;
			return;
		}
		// Creates the ring directory, then re-checks the card; failing now reports onError(true)
		// through failDownload.
		StoragePaths.getInstance().ensureDir(
				StoragePaths.getRingDir());
		sdcardValid = StoragePaths.getInstance().isSdCardAvailable();
		if (!sdcardValid) {
			failDownload(true);
			return;
		}
		DownloadManager.getInstance().startDownload(item, this, null);
	}

	public void cancel() {
		DownloadManager.getInstance().cancelDownload(item);
		downloading = false;
	}

	private void failDownload(boolean failCreateFile) {
		downloading = false;
		File f = new File(saveDir + item.getFileName());
		if (f.exists())
			f.delete();

		if (listenerRef != null && listenerRef != null) {
			DownloadListener listener = listenerRef.get();
			if (listener != null)
				listener.onError(failCreateFile);
		}
	}

	@Override
	public void run() {
		notifyDownloadStarted();
		checkStorageAndDownload();
	}

	private void notifyDownloadStarted() {
		if (listenerRef != null && listenerRef != null) {
			DownloadListener listener = listenerRef.get();
			if (listener != null)
				listener.onDownloadStarted(item);
		}
	}
}
