/*
 * Opens the video screen against Robolectric's shadow media player, which is told ahead of time
 * what each path holds: a 95-second clip or an IOException. play builds the activity with the path
 * extra and fires surfaceCreated on the fake surface holder's callbacks, because no real surface
 * exists. It then runs the main looper for three seconds so preparation can finish. The tests then
 * read the elapsed/total time text, or the error toast and view visibility.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** The video screen with a clip the host's player knows, and with a path to a file that is gone. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

	/** Opens the screen for path; the host then brings up its surface. */
	private static Activity play(String path) {
		Activity a = Robolectric.buildActivity(PlayVideoActivity.class, new Intent().putExtra("path", path)).setup().get();
		SurfaceView surface = a.findViewById(R.id.surfaceview);
		// Only callbacks registered during setup receive the call. They get the view's own holder,
		// which is what a player would be given.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return a;
	}

	@Test
	public void playingVideoShowsItsLength() throws Exception {
		// MediaInfo(95000, 0) means a 95000 ms duration and no preparation delay. 95 s is 1 min 35
		// s, hence the "/01:35" suffix awaited below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/videos/clip1.mp4"), new ShadowMediaPlayer.MediaInfo(95000, 0));
		Activity a = play("/videos/clip1.mp4");

		TextView time = a.findViewById(R.id.time_playcount_tv);
		// the screen's progress timer ticks each second of real time
		for (int i = 0; i < 30 && !time.getText().toString().endsWith("/01:35"); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(time.getText().toString(), time.getText().toString().endsWith("/01:35"));
	}

	@Test
	public void missingFileReportsItsError() {
		ShadowMediaPlayer.addException(DataSource.toDataSource("/videos/gone.mp4"), new IOException("No such file"));
		// Every player created from here on uses EMULATE. Calls made in a wrong state after the
		// failed data source then report errors as a device player would.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		Activity a = play("/videos/gone.mp4");

		// The error path must hide the loading view, show the play layout again and toast the
		// error text.
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.play_video_layout).getVisibility());
		assertEquals(a.getString(R.string.video_play_error), ShadowToast.getTextOfLatestToast());
	}
}
