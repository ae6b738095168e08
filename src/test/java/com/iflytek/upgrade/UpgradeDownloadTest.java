/*
 * Runs the upgrade download end to end against StubServer. download() builds the offer an update
 * check would have parsed and lets UpgradeChecker ask for DownloadService. It then creates the
 * service from the intent that was asked for and pumps the main looper until the service stops
 * running and the dialog's listener has written heard. One test serves a real file and expects it
 * saved under the apk name, a 100% notification and an install intent. The other asks for a
 * missing file and expects "error" and no package bytes.
 */
package com.iflytek.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.ringdiyclient.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;

import server.StubServer;

/**
 * The upgrade download as the about screen starts it: UpgradeChecker takes the offer and asks for DownloadService, the host
 * starts it, the package is fetched from the server stand-in into DownloadService.apkPath, and the
 * progress dialog (DownloadDlg) hears how it ended.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {

	private StubServer server;
	private Application app;
	private Activity about;
	private DownloadDlg dlg;
	/**
	 * One-element array so the anonymous listener can write to it. It stays null until a callback
	 * fires, and download() waits on that.
	 */
	private final String[] heard = new String[1];

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// Marks external storage as mounted, because the package is expected in the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		about = Robolectric.buildActivity(Activity.class).setup().get();
		dlg = new DownloadDlg(about, true);
		dlg.callback = new DownloadDlg.DownloadListener() {
			@Override
			public void onComplete() {
				heard[0] = "complete";
			}

			@Override
			public void onError(String errmsg) {
				heard[0] = "error";
			}

			@Override
			public void onFailed() {
				heard[0] = "failed";
			}
		};
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the service the app asks for and waits until it stops running and the dialog hears how it ended. */
	private DownloadService download(String url) throws Exception {
		// Each getNextStartedService call removes one queued start, so this loop empties the
		// queue. The read after handleCheckResult then sees only the start it caused.
		while (shadowOf(app).getNextStartedService() != null) {
			// services the application asked for at its start
		}
		// the offer that the update check parsed, taken with "update now"
		CheckVersionResult offer = new CheckVersionResult();
		// "1" marks that an update is on offer.
		offer.setNeedUpdate("1");
		offer.setDownloadUrl(url);
		UpgradeChecker checker = new UpgradeChecker(about, app.getString(R.string.apk_name), "2.0.0", 1);
		checker.showDialog = false;
		checker.handleCheckResult(offer, false);
		Intent asked = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), asked.getComponent().getClassName());
		DownloadService service = Robolectric.buildService(DownloadService.class, asked).create().get();
		// At most 500 rounds of 20 ms, about 10 s. The sleep gives the download thread time, and
		// idle runs what it posted to the main thread. The loop ends only once the service has
		// stopped and a callback has been heard.
		for (int i = 0; i < 500 && (DownloadService.running || heard[0] == null); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs anything posted just as the loop ended.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	@Test
	public void packageIsWrittenAndTheInstallStepReached() throws Exception {
		String url = server.serverUrl().replaceAll("(https?://[^/]+).*", "$1") + "/files/ring_1001.wav";
		download(url);

		File apk = new File(DownloadService.apkPath);
		// The name is the apk_name string, then the version passed to UpgradeChecker, then ".apk":
		// 铃声DIY + 2.0.0 + .apk.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "铃声DIY2.0.0.apk"), apk);
		// A second request asks the server for the file's length, and the written file must match
		// it byte for byte in size.
		assertEquals(new URL(url).openConnection().getContentLengthLong(), apk.length());
		assertEquals("complete", heard[0]);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("100%", shadowOf(n).getContentText());
		Intent install = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void missingPackageEndsInFailureAfterRetries() throws Exception {
		download(server.serverUrl().replaceAll("(https?://[^/]+).*", "$1") + "/files/no_such.apk");

		assertEquals("error", heard[0]);
		// Either no file exists or it is empty, so a failed fetch leaves no partial package
		// behind.
		assertTrue(!new File(DownloadService.apkPath).exists() || new File(DownloadService.apkPath).length() == 0);
	}
}
