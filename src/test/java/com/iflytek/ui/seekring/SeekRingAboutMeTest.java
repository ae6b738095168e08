/*
 * Checks that the about-me page loads its list once when opened and does not keep reloading while
 * every request fails. A local HttpServer answers all requests with 503 and counts the querymyask
 * ones. The app is pointed at that server through a system property, and a signed-in account is
 * set before the activity is built. The count must be positive after one idle window and must not
 * change during a second one.
 */
package com.iflytek.ui.seekring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.UserInfoManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 与我相关: a signed-in user's page asks the server for its list on open, and not again and again. */
@RunWith(RobolectricTestRunner.class)
public class SeekRingAboutMeTest {

	private HttpServer http;

	@After
	public void tearDown() {
		System.clearProperty("ringdiy.server.url");
		http.stop(0);
	}

	@Test
	public void retryAsksWithoutLooping() throws Exception {
		final AtomicInteger asked = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back when the server address is
		// built.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				if (exchange.getRequestURI().getPath().contains("querymyask")) {
					asked.incrementAndGet();
				}
				// Status 503 with length -1 sends no body, so every list request fails and the
				// page's failure path is what runs.
				exchange.sendResponseHeaders(503, -1);
				exchange.close();
			}
		});
		http.start();
		System.setProperty("ringdiy.server.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/s/");
		AccountInfo account = new AccountInfo();
		account.mId = "u101";
		UserInfoManager.getInstance().getConfigInfo().setAccountInfo(account);

		Robolectric.buildActivity(SeekRingAboutMeActivity.class).setup();
		// the page asks on open; its refresh header calls the list's listener, which loads again
		idleTwoSeconds();
		int opened = asked.get();
		assertTrue(opened > 0);
		idleTwoSeconds();
		// A rise here would mean that each failed load set off another one.
		assertEquals(opened, asked.get());
	}

	/**
	 * Each of the 20 rounds runs 100 ms of fake main-looper time, then sleeps 50 ms of real time
	 * so the server thread can answer: 2 s of looper time in about 1 s of wall time.
	 */
	private static void idleTwoSeconds() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}
}
