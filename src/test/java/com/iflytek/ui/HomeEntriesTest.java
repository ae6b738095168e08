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
import android.view.View;

import com.iflytek.control.dialog.TimePickerDialog;
import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.act.HuoDongActivity;
import com.iflytek.ui.helper.RedPointHelper;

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

/** Ways into the app's screens: a link from outside, a push while the home tabs show, the no-disturb time picker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartAppTest.FrameScroller.class)
public class HomeEntriesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void webPageLinkReachesItsScreenThroughTheManifest() {
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("kyclient://action=KYActWebPage&pageurl=" + Uri.encode("http://127.0.0.1:9/act/spring.html")));
		ResolveInfo entry = app.getPackageManager().resolveActivity(link, 0);
		assertEquals(StartUpClientTransitActivity.class.getName(), entry.activityInfo.name);

		link.setClassName(app, entry.activityInfo.name);
		Activity transit = Robolectric.buildActivity(StartUpClientTransitActivity.class, link).setup().get();
		Intent forwarded = shadowOf(transit).getNextStartedActivity();
		ResolveInfo target = app.getPackageManager().resolveActivity(forwarded, 0);
		assertEquals(HuoDongActivity.class.getName(), target.activityInfo.name);

		forwarded.setClassName(app, target.activityInfo.name);
		Activity page = Robolectric.buildActivity(HuoDongActivity.class, forwarded).setup().get();
		// the page reads its address from the link and stays open
		assertFalse(page.isFinishing());
	}

	@Test
	public void pushRefreshesTheMineTabBadge() {
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		idle(6000);
		View dot = home.findViewById(R.id.tab_5_newmsg);
		RedPointHelper.getInstance().redPointType = 2;
		// the dot as the app's own start leaves it may be shown (earlier downloads); start hidden
		home.showNewMsgDot(false);

		Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName());
		push.putExtra("message", "{\"title\":\"系统消息\",\"description\":\"你的铃声已审核\","
				+ "\"custom_content\":{\"mt\":\"2\",\"id\":\"4712\",\"mst\":\"2\",\"uid\":\"u1\"}}");
		app.sendBroadcast(push);
		idle(500);
		assertEquals(View.VISIBLE, dot.getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void noDisturbTimePickerOpens() {
		// the host binds the no-disturb service the screen asks for
		Intent bind = new Intent(app, NoDisturbService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, NoDisturbService.class),
				Robolectric.buildService(NoDisturbService.class).create().get().onBind(bind));
		Activity settings = Robolectric.buildActivity(NoDisturbSettingsActivity.class).setup().get();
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
			centre.add(shot.getPixel(x, shot.getHeight() / 2));
		}
		assertTrue(centre.size() > 1);
	}
}
