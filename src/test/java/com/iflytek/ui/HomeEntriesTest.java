/*
 * Drives two ways into the app under Robolectric. The first resolves a custom-scheme view link
 * against the manifest and runs the transit activity it lands on. It then resolves the intent that
 * activity starts and opens that screen, so each hop is found by manifest lookup rather than by
 * naming a class. The second gives the host a bound no-disturb service and walks from the launcher
 * with JobDriver to the mine tab's no-disturb row. From there it opens the settings screen and its
 * start-time picker, then checks the picker's size, placement and drawn pixels.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iflytek.control.dialog.TimePickerDialog;
import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.act.HuoDongActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** Ways into the app's screens: a link from outside, the no-disturb time picker from the mine tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartAppTest.FrameScroller.class)
public class HomeEntriesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Advances the main looper's clock by ms and runs every task that falls due. Unlike
	 * JobDriver.idle it never sleeps, so background threads get no wall time.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void webPageLinkReachesItsScreenThroughTheManifest() {
		// The page address is URI-encoded so its own colon, slashes and dots stay inside the
		// pageurl value instead of splitting the outer link.
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("kyclient://action=KYActWebPage&pageurl=" + Uri.encode("http://127.0.0.1:9/act/spring.html")));
		// Flags 0 resolve through the manifest's intent filters alone. A null result fails on the
		// next line with a NullPointerException, not an assertion.
		ResolveInfo entry = app.getPackageManager().resolveActivity(link, 0);
		assertEquals(StartUpClientTransitActivity.class.getName(), entry.activityInfo.name);

		// Building the activity needs an explicit component. Setting it from the resolved name
		// keeps the link's action and data as delivered.
		link.setClassName(app, entry.activityInfo.name);
		Activity transit = Robolectric.buildActivity(StartUpClientTransitActivity.class, link).setup().get();
		// The transit screen starts its target during setup. Null here means nothing was
		// forwarded.
		Intent forwarded = shadowOf(transit).getNextStartedActivity();
		ResolveInfo target = app.getPackageManager().resolveActivity(forwarded, 0);
		assertEquals(HuoDongActivity.class.getName(), target.activityInfo.name);

		forwarded.setClassName(app, target.activityInfo.name);
		Activity page = Robolectric.buildActivity(HuoDongActivity.class, forwarded).setup().get();
		// the page reads its address from the link and stays open
		assertFalse(page.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void noDisturbTimePickerOpensFromTheMineTab() throws Exception {
		// the host binds the no-disturb service the screen asks for
		Intent bind = new Intent(app, NoDisturbService.class);
		// bindService for this intent is answered with this component and the binder of a really
		// created service, so the settings screen connects without a running process.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, NoDisturbService.class),
				Robolectric.buildService(NoDisturbService.class).create().get().onBind(bind));
		JobDriver d = new JobDriver().start();
		d.click(R.id.tab_5_tx);
		String row = app.getString(R.string.avoid_disturb_model);
		// The row may sit below the fold. The list gets up to 10 scrolls of 200 px, each followed
		// by wall-clock idling so new rows lay out. After that, click receives null.
		for (int i = 0; i < 10 && d.find(row) == null; i++) {
			((RecyclerView) d.current.findViewById(R.id.mine_tab_rv)).scrollBy(0, 200);
			d.idle(200);
		}
		d.click(d.find(row));
		assertTrue(d.follow());
		Activity settings = d.current;
		assertTrue(settings instanceof NoDisturbSettingsActivity);
		// Each half-second lets the handlers' posted work run. The start-time area is clicked only
		// after the work switch has been turned on.
		idle(500);
		settings.findViewById(R.id.work_switch).performClick();
		idle(500);
		settings.findViewById(R.id.starttime_area).performClick();
		idle(500);

		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof TimePickerDialog);
		assertTrue(picker.isShowing());
		View hours = picker.findViewById(R.id.hour_picker);
		assertTrue(hours.getMeasuredHeight() > 0);
		// OK sits inside the screen, and the chosen hour shows through the band over the centre row
		Rect ok = new Rect();
		assertTrue(picker.findViewById(R.id.btn_ok).getGlobalVisibleRect(ok));
		assertTrue(ok.bottom <= app.getResources().getDisplayMetrics().heightPixels);
		Bitmap shot = Bitmap.createBitmap(hours.getWidth(), hours.getHeight(), Bitmap.Config.ARGB_8888);
		hours.draw(new Canvas(shot));
		Set<Integer> centre = new HashSet<>();
		for (int x = 0; x < shot.getWidth(); x++) {
			// Samples every pixel of the row at half the bitmap's height. If the whole row were
			// one colour, the centre row would show nothing through the band.
			centre.add(shot.getPixel(x, shot.getHeight() / 2));
		}
		assertTrue(centre.size() > 1);
	}
}
