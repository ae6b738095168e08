/*
 * Checks two statistics paths against a StubServer whose URL is put in the ringdiy.server.url
 * system property before each test and cleared after it. One test logs five requests through the
 * StatEventManager singleton, then drives the main looper until a batch has been seen in
 * uploadingEvents and that field is null again, and finally checks that no pending event is a
 * ReqStat named evtstat. The other test stores a one-event list in CacheManager and checks that
 * AnalyseCacheHelper.loadEvents reads it back.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.analysestatmanager.AnalyseEventManager;
import com.iflytek.analysestatmanager.helper.AnalyseCacheHelper;
import com.iflytek.ringdiyclient.commonlibrary.cache.CacheManager;
import com.iflytek.stat.ReqStat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import server.StubServer;

/** The statistics batch goes to the server stand-in (evtstat) and its own upload leaves no event behind. */
@RunWith(RobolectricTestRunner.class)
public class StatUploadTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		System.setProperty("ringdiy.server.url", server.serverUrl());
	}

	@After
	public void tearDown() {
		// A system property is shared by the whole JVM, so it is cleared here; otherwise a later
		// test would still read this server's URL after the server stops.
		System.clearProperty("ringdiy.server.url");
		server.stop();
	}

	@Test
	public void uploadDoesNotScheduleItself() throws Exception {
		StatEventManager stats = StatEventManager.getInstance();
		// five requests made while using the app: the fifth sends the batch at once
		for (int i = 0; i < 5; i++) {
			stats.logRequest("q_col_res", "12");
		}
		boolean sent = false;
		// The loop runs at most 200 passes of 20 ms, about 4 s. It stops once a batch has been
		// seen in flight and the field is null again. Because sent only accumulates, it stays true
		// after the field clears.
		for (int i = 0; i < 200 && !(sent && stats.uploadingEvents == null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sent |= stats.uploadingEvents != null;
			Thread.sleep(20);
		}
		// This last idle runs any main-thread callbacks posted after the final check, before the
		// asserts read the fields.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("batch sent", sent);
		assertNull("batch accepted", stats.uploadingEvents);
		// A null pendingEvents is treated as an empty list, so the loop then checks nothing.
		for (Object event : stats.pendingEvents == null ? new ArrayList<Object>() : stats.pendingEvents) {
			assertFalse("evtstat recorded as a request", event instanceof ReqStat && "evtstat".equals(((ReqStat) event).nm));
		}
	}

	@Test
	public void unsentAnalyseEventsAreKeptInTheCache() {
		ArrayList<AnalyseEventManager.BaseEvtData> events = new ArrayList<AnalyseEventManager.BaseEvtData>();
		events.add(new AnalyseEventManager.BaseEvtData());
		assertTrue("stored", CacheManager.put("key_event_data1", new AnalyseCacheHelper.EvtDataListHelper(events)));
		assertEquals(1, AnalyseCacheHelper.loadEvents().size());
	}
}
