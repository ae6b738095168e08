/*
 * Runs PlayerService on Robolectric, against ShadowMediaPlayer for local files and against a
 * loopback HttpServer that streams a generated MP3 tone. Each test checks the play states the
 * player passes through and the local broadcasts the service sends. setUp builds the service and
 * registers a receiver that records each state-changed and playback-error action, and tests assert
 * on that list afterwards; tearDown stops any server a test started. The player opens its source
 * off the main thread, so tests poll getPlayState with short sleeps, and some also idle the main
 * looper so posted callbacks run.
 */
package com.iflytek.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player service playing a ring, local or streamed: the states it goes through and the broadcasts it sends. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

	/**
	 * Actions the receiver listens for; a state check fails and an error check passes trivially if
	 * these differ from what the service broadcasts.
	 */
	private static final String STATE = "com.iflytek.ringdiy.playstatechanged";
	private static final String ERROR = "com.iflytek.ringdiy.playbackerror";

	/**
	 * Built fresh by setUp for each test; tests read and drive its player field directly.
	 */
	private PlayerService service;
	/**
	 * Actions in arrival order; tests idle the main looper before reading it, so any queued
	 * deliveries have run.
	 */
	private final List<String> actions = new ArrayList<String>();
	/**
	 * Stays null unless a streaming test creates a server, which is why tearDown checks it.
	 */
	private HttpServer http;

	@Before
	public void setUp() {
		// create() runs onCreate, so the service is set up before any play call.
		service = Robolectric.buildService(PlayerService.class).create().get();
		IntentFilter filter = new IntentFilter(STATE);
		filter.addAction(ERROR);
		// Registered with the application's LocalBroadcastManager so it hears the service's local
		// broadcasts of both actions.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.add(intent.getAction());
			}
		}, filter);
	}

	@After
	public void tearDown() {
		if (http != null) {
			// Stopping with no delay shuts the server down at once, before the next test.
			http.stop(0);
		}
	}

	/** Serves an MP3 tone of the given length (8 kHz mono) as audio/mpeg from 127.0.0.1, as the ring server does; returns its address. */
	static String serveRing(HttpServer http, int seconds) throws IOException {
		// The encoder takes 16-bit signed little-endian mono PCM at 8000 Hz, which matches the
		// bytes built below.
		LameEncoder encoder = new LameEncoder(new AudioFormat(8000, 16, 1, true, false), LameEncoder.BITRATE_AUTO,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOWEST, false);
		// Two bytes per sample at 8000 samples a second: a 3-second ring is 48000 bytes.
		byte[] pcm = new byte[8000 * 2 * seconds];
		for (int i = 0; i < pcm.length / 2; i++) {
			// A 440 Hz sine at amplitude 8000, well within the 16-bit range; sample i falls at
			// time i/8000 s.
			short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
			// Low byte first, then high byte, as the little-endian format requires.
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
		byte[] out = new byte[encoder.getMP3BufferSize()];
		// Feeds the PCM in chunks of the encoder's buffer size; the last chunk takes only what
		// remains, so a length that is not a multiple of that size is still fully encoded.
		for (int off = 0; off < pcm.length; off += encoder.getPCMBufferSize()) {
			// encodeBuffer returns how many MP3 bytes it wrote into out, and only those bytes are
			// appended.
			mp3.write(out, 0, encoder.encodeBuffer(pcm, off, Math.min(encoder.getPCMBufferSize(), pcm.length - off), out));
		}
		// encodeFinish flushes the frames the encoder still holds; without it the tail of the tone
		// would be missing.
		mp3.write(out, 0, encoder.encodeFinish(out));
		final byte[] body = mp3.toByteArray();
		// Every path under / gets the same body with a known length, so query strings and any file
		// name serve the tone.
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		http.start();
		// The port comes from getAddress because the server was bound to port 0.
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/ring/1.mp3";
	}

	/** Runs the main looper while the player opens its source on its own thread. */
	private void awaitState(PlayState state) throws InterruptedException {
		// Up to 300 rounds of 10 ms, about 3 s; each round idles the looper so that callbacks
		// posted from the player thread run.
		for (int i = 0; i < 300 && service.player.getPlayState() != state; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A last idle runs the callbacks for the state just reached; if the loop timed out, the
		// assertion reports the last state seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(state, service.player.getPlayState());
	}

	@Test
	public void playPauseResumeStop() throws Exception {
		String path = "/sdcard/kyring/晨光.mp3";
		// Registers the path with ShadowMediaPlayer as 5000 ms long with no preparation delay, so
		// the shadow can open it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		assertEquals(0, service.play(new LocalMusicItem(path)));
		awaitState(PlayState.PLAYING);
		assertEquals(5000, service.getDuration());
		// pause and resume return true here because each one changes the state; after stopPlayback
		// the player is READY and pause returns false.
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

	/**
	 * A streamed ring reaches PLAYING on the host's mobile network (Robolectric reports one of
	 * unknown type, which the app counts as 2G and so waits for part of the file first), even
	 * when the whole small file has arrived before the decoder first reads.
	 */
	@Test
	public void streamedRingReachesPlaying() throws Exception {
		// Port 0 binds any free loopback port; a backlog of 0 takes the system default.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		assertEquals(0, service.play(new NetMusicItem(serveRing(http, 3))));
		// checked before the looper runs the completion that the played-out stream posts
		for (int i = 0; i < 300 && service.player.getPlayState() != PlayState.PLAYING; i++) {
			Thread.sleep(10);
		}
		assertEquals(PlayState.PLAYING, service.player.getPlayState());
		// The tone is 3 s long, and 200 ms either way is allowed around 3000 ms.
		assertEquals(3000, service.getDuration(), 200);
		service.stopPlayback();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(actions.contains(ERROR));
	}

	/** Each switch to another streamed ring, made while the last one plays on, plays the next one. */
	@Test
	public void switchingStreamedRingsPlaysEachInTurn() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A 60-second tone is still playing when the next switch comes a second later.
		String url = serveRing(http, 60);
		for (int n = 0; n < 5; n++) {
			// The n query makes each URL distinct while the server still returns the same body.
			assertEquals(0, service.play(new NetMusicItem(url + "?n=" + n)));
			for (int i = 0; i < 300 && service.player.getPlayState() != PlayState.PLAYING; i++) {
				Thread.sleep(10);
			}
			assertEquals("switch " + n, PlayState.PLAYING, service.player.getPlayState());
			// One second of play before the next switch, so every switch happens mid-stream.
			Thread.sleep(1000);
		}
		service.stopPlayback();
	}

	/** A streamed ring whose first request fails on the server is fetched again and plays. */
	@Test
	public void streamedRingPlaysAfterAFailedRequest() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String url = serveRing(http, 3);
		final byte[] body;
		// Fetches the served tone once so the /busy/ handler can return the same bytes.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				all.write(buf, 0, n);
			}
			body = all.toByteArray();
		}
		// Counts requests to /busy/ in an array because the anonymous handler needs a value it can
		// change.
		final int[] requests = new int[1];
		http.createContext("/busy/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The first request gets 503 with no body (-1); every later request gets the full
				// tone.
				if (requests[0]++ == 0) {
					exchange.sendResponseHeaders(503, -1);
				} else {
					exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			}
		});
		// Only the context part of the path changes, so the player's first fetch hits the 503, and
		// reaching PLAYING below needs a second request.
		assertEquals(0, service.play(new NetMusicItem(url.replace("/ring/", "/busy/"))));
		for (int i = 0; i < 300 && service.player.getPlayState() != PlayState.PLAYING; i++) {
			Thread.sleep(10);
		}
		assertEquals(PlayState.PLAYING, service.player.getPlayState());
		service.stopPlayback();
	}

	/** The play notification's button: pause while a ring plays, play again once it is stopped. */
	@Test
	public void notificationOffersPlayAfterStop() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Makes any bindService for PlayerService return this test's binder, so the application's
		// player service is the same instance that plays below.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, PlayerService.class), service.onBind(new Intent(app, PlayerService.class)));
		// Binding is started here and completed by the idle; release runs before getInstance
		// below.
		MyApplication.getInstance().getPlayerService();
		shadowOf(Looper.getMainLooper()).idle();
		RingPlayAtNotificationManager.release();
		String path = "/sdcard/kyring/晨光.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		service.play(new LocalMusicItem(path));
		RingPlayAtNotificationManager.getInstance().playImmediately(
				new RingPlayAtNotificationManager.RingInfo2("1", "晨光", "晨光", "林小雨", new RingResItem()));
		awaitState(PlayState.PLAYING);
		// 200 ms of looper time lets the notification update for the new state run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(com.iflytek.phoneshow.R.drawable.kuring_ring_play_pause_normal, playButtonImage());
		service.stopPlayback();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(com.iflytek.phoneshow.R.drawable.kuring_ring_play_start_normal, playButtonImage());
	}

	private static int playButtonImage() {
		Context app = RuntimeEnvironment.getApplication();
		// Reads the notification posted with id 3.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
		// Inflates the notification's RemoteViews into a spare parent to reach the real button
		// view.
		ImageView button = (ImageView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.play_btn);
		// Robolectric records which resource id created the drawable, and the asserts compare that
		// id with the phoneshow drawables.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void failedSourceIsReported() throws Exception {
		String path = "/sdcard/kyring/坏文件.mp3";
		// Any attempt to open this path throws IOException inside the shadow player.
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
		service.play(new LocalMusicItem(path));
		// The failed open leaves the player READY, and by then the error broadcast has been
		// recorded.
		awaitState(PlayState.READY);
		assertTrue(actions.contains(ERROR));
	}
}
