package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.randomcode.RandomCodeProtocol;
import com.iflytek.http.protocol.searchringandsuit.SearchRingProtocol;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.stat.StatItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The client's own requests against the server stand-in, through Volley and the client's parsers. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobTest {

	private StubServer server;
	private BaseResult result;
	private boolean answered;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		System.setProperty("ringdiy.server.url", server.serverUrl());
	}

	@After
	public void tearDown() {
		System.clearProperty("ringdiy.server.url");
		server.stop();
	}

	/** Sends as the app does and runs the main looper until Volley delivers the answer. */
	private BaseResult send(RequestProtocol protocol) throws InterruptedException {
		answered = false;
		ResponseHandler.execute(protocol, new ResponseHandler.ResponseListener() {
			@Override
			public void onVolleyResponse(BaseResult r, int requestType, boolean isVolleyError, StatItem statItem) {
				result = r;
				answered = true;
			}
		}).start();
		for (int i = 0; i < 500 && !answered; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("no answer", answered);
		return result;
	}

	@Test
	public void searchFindsRingsOfTheSingerPageByPage() throws Exception {
		SearchRingProtocol search = new SearchRingProtocol("林小雨", null, null, "1", null, false, "2", null, false);
		search.setPageSize("2");
		SearchRingResult first = (SearchRingResult) send(search);
		assertTrue(first.requestSuccess());
		assertEquals(3, first.getTotal());
		assertTrue(first.hasMore());
		assertEquals(2, first.ringSize());
		assertEquals("晨光", first.mRingList.get(0).mTitle);
		assertEquals("林小雨", first.mRingList.get(1).mSinger);

		assertTrue(search.nextPage(first));
		SearchRingResult second = (SearchRingResult) send(search);
		assertEquals(1, second.getPageIndex());
		assertFalse(second.hasMore());
		assertEquals("春日", second.mRingList.get(0).mTitle);
	}

	@Test
	public void loginWithTheCodeSentByPhone() throws Exception {
		final String phone = "13912345678";
		RandomCodeProtocol code = new RandomCodeProtocol();
		code.userInput = phone;
		code.use = "login";
		code.command = "getsm";
		ProtocolRequests.buildPostRequest(code, null, code.getContent());
		for (int i = 0; i < 500 && server.issuedCode(phone) == null; i++) {
			Thread.sleep(20);
		}
		LoginRequest login = new LoginRequest();
		login.account = phone;
		login.accountType = "1";
		login.token = "000000";
		assertEquals("1002", send(login).getReturnCode());

		login.token = server.issuedCode(phone);
		LoginResult ok = (LoginResult) send(login);
		assertTrue(ok.requestSuccess());
		assertNotNull(ok.getAccountInfo().mId);
		assertEquals(phone, ok.getAccountInfo().getCaller());
	}
}
