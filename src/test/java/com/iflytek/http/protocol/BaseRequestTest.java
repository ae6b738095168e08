/*
 * Posts RandomCodeProtocol requests through ProtocolRequests.buildPostRequest and checks which
 * listener callback receives the outcome. The server is either a StubServer on a free port or an
 * address on which nothing listens. The test class is its own HttpRequestListener: each callback
 * records the result or error code and the request type, then releases the one-shot done latch.
 * post() waits on that latch for up to 20 seconds. A separate test fires 96 requests from 32
 * threads at once and counts every answer that lacks the expected return code.
 */
package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.protocol.randomcode.RandomCodeProtocol;
import com.iflytek.stat.StatItem;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** What a posted request hands its listener: the server's failure status, or the network error. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest implements HttpRequestListener {

	private final CountDownLatch done = new CountDownLatch(1);
	private BaseResult result;
	/**
	 * Integer.MIN_VALUE marks that onHttpRequestError never ran; a real error code replaces it.
	 */
	private int errorCode = Integer.MIN_VALUE;
	private int requestType;
	private StubServer server;

	@After
	public void tearDown() {
		// The server url is a JVM-wide system property, so it is cleared after each test to keep
		// later tests from seeing it.
		System.clearProperty("ringdiy.server.url");
		if (server != null) {
			server.stop();
		}
	}

	private void post(String phone) throws InterruptedException {
		RandomCodeProtocol protocol = new RandomCodeProtocol();
		protocol.userInput = phone;
		protocol.use = "login";
		protocol.command = "getsm";
		ProtocolRequests.buildPostRequest(protocol, this, protocol.getContent());
		// The latch counts from 1, so only the first callback is waited for.
		assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
	}

	@Test
	public void failureStatusReachesListener() throws Exception {
		// Port 0 lets the stub server choose a free port, and its url is then published through
		// the system property.
		server = StubServer.start(0);
		System.setProperty("ringdiy.server.url", server.serverUrl());
		post("123");
		// The server's failure arrives through onHttpRequestCompleted: the result carries return
		// code 1001, and the error callback never runs.
		assertEquals(103, requestType);
		assertTrue(result.requestFailed());
		assertEquals("1001", result.getReturnCode());
		assertEquals(Integer.MIN_VALUE, errorCode);
	}

	/** Request threads encrypt at the same time; each request still reaches the server readable. */
	@Test
	public void requestsPostedAtOnceAreAllRead() throws Exception {
		server = StubServer.start(0);
		System.setProperty("ringdiy.server.url", server.serverUrl());
		// go holds back each thread's three requests until every thread has been started, so the
		// 32 threads post together. answered expects 32 x 3 = 96 callbacks.
		final CountDownLatch go = new CountDownLatch(1);
		final CountDownLatch answered = new CountDownLatch(32 * 3);
		final AtomicInteger unread = new AtomicInteger();
		final HttpRequestListener listener = new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(BaseResult result, int requestType, StatItem statItem) {
				// Any reply other than return code 1001, and any error below, counts as unread.
				if (result == null || !"1001".equals(result.getReturnCode())) unread.incrementAndGet();
				answered.countDown();
			}

			@Override
			public void onHttpRequestError(int ret, int requestType, String errStr, StatItem statItem) {
				unread.incrementAndGet();
				answered.countDown();
			}
		};
		for (int i = 0; i < 32; i++) {
			new Thread(() -> {
				RandomCodeProtocol protocol = new RandomCodeProtocol();
				protocol.userInput = "123";
				protocol.use = "login";
				protocol.command = "getsm";
				try {
					go.await();
				} catch (InterruptedException e) {
					return;
				}
				for (int n = 0; n < 3; n++) {
					ProtocolRequests.buildPostRequest(protocol, listener, protocol.getContent());
				}
			}).start();
		}
		go.countDown();
		assertTrue("no answer", answered.await(60, TimeUnit.SECONDS));
		assertEquals(0, unread.get());
	}

	@Test
	public void unreachableServerGivesRequestError() throws Exception {
		// Port 1 on the local host refuses the connection, so the request fails at the network
		// level.
		System.setProperty("ringdiy.server.url", "http://127.0.0.1:1/");
		post("13800000000");
		// A refused connection reaches only onHttpRequestError: result stays null, while
		// requestType is still 103.
		assertNull(result);
		assertEquals(103, requestType);
		assertTrue(errorCode != Integer.MIN_VALUE);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestType, StatItem statItem) {
		this.result = result;
		this.requestType = requestType;
		done.countDown();
	}

	@Override
	public void onHttpRequestError(int ret, int requestType, String errStr, StatItem statItem) {
		this.errorCode = ret;
		this.requestType = requestType;
		done.countDown();
	}
}
