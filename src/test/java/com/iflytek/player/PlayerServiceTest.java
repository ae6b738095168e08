package com.iflytek.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.player.item.LocalMusicItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player service playing a local ring: the states it goes through and the broadcasts it sends. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

	private static final String STATE = "com.iflytek.ringdiy.playstatechanged";
	private static final String ERROR = "com.iflytek.ringdiy.playbackerror";

	private PlayerService service;
	private final List<String> actions = new ArrayList<String>();

	@Before
	public void setUp() {
		service = Robolectric.buildService(PlayerService.class).create().get();
		IntentFilter filter = new IntentFilter(STATE);
		filter.addAction(ERROR);
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.add(intent.getAction());
			}
		}, filter);
	}

	/** Runs the main looper while the player opens its source on its own thread. */
	private void awaitState(PlayState state) throws InterruptedException {
		for (int i = 0; i < 300 && service.player.getPlayState() != state; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(state, service.player.getPlayState());
	}

	@Test
	public void playPauseResumeStop() throws Exception {
		String path = "/sdcard/kyring/晨光.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		assertEquals(0, service.play(new LocalMusicItem(path)));
		awaitState(PlayState.PLAYING);
		assertEquals(5000, service.getDuration());
		assertTrue(service.player.pause());
		assertEquals(PlayState.PAUSED, service.player.getPlayState());
		assertTrue(service.player.resume());
		assertEquals(PlayState.PLAYING, service.player.getPlayState());
		service.stopPlayback();
		assertEquals(PlayState.READY, service.player.getPlayState());
		assertFalse(service.player.pause());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(actions.contains(STATE));
		assertFalse(actions.contains(ERROR));
	}

	@Test
	public void failedSourceIsReported() throws Exception {
		String path = "/sdcard/kyring/坏文件.mp3";
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
		service.play(new LocalMusicItem(path));
		awaitState(PlayState.READY);
		assertTrue(actions.contains(ERROR));
	}
}
