/*
 * Runs on the service's download thread. It builds a new FileDownloader that reports back to the
 * service and flags it as mobile unless the network name is Wifi; a null name counts as Wifi. It
 * then fetches downloadUrl into the shared buffer, passing the apk file's current length, which is
 * 0 when the file is absent.
 */
package com.iflytek.upgrade;

import com.iflytek.http.FileDownloader;
import com.iflytek.utility.NetworkTypes;

import java.io.File;

final class DownloadRunnable implements Runnable {

	final DownloadService owner;

	DownloadRunnable( DownloadService owner ){
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.downloader = new FileDownloader(owner);

		String network = NetworkTypes.getNetworkName(owner);
		if( network == null ) network = "Wifi";
		owner.downloader.mobileNetwork =
				!"Wifi".equalsIgnoreCase(network.trim());
		owner.downloader.callback = owner;
		owner.downloader.errorListener = owner;
		owner.downloader.resume = owner.resumeEnabled;

		if( DownloadService.apkPath == null ) {
			DownloadService.apkPath = "/sdcard/ringdiy.apk";
		}

		owner.downloader.start( DownloadService.downloadUrl, owner.buffer,
				new File( DownloadService.apkPath ).length(), owner );
	}
}
