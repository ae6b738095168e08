/*
 * Exercises the app's protocol classes end to end against a StubServer started for each test. The
 * server's url is set in a system property and cleared afterwards. Requests go out two ways,
 * send() through ResponseHandler and post() through ProtocolRequests. Both wait by idling the main
 * looper in 20 ms steps until a callback sets answered. Many tests first log in with the code the
 * server issued for a phone number, which also stores the account in UserInfoManager's config.
 * Other tests drive the app's audio encoding, uploads, a voice-role download and a separate HTTP
 * client against the same server.
 */
package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.addcommentv5.AddCommentV5Request;
import com.iflytek.http.protocol.addoneask.AddOneAskRequest;
import com.iflytek.http.protocol.answerseekring.AnswerSeekRingRequest;
import com.iflytek.http.protocol.askringaboutme.QueryMyAskProtocol;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.bindaccount.BindAccountProtocol;
import com.iflytek.http.protocol.c_duiba_url.C_duiba_gurl_Result;
import com.iflytek.http.protocol.c_duiba_url.DuibaUrlRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.m_usr.UserProfileRequest;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoRequest;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult;
import com.iflytek.http.protocol.openring.OpenRingRequest;
import com.iflytek.http.protocol.queryalbum.QueryAlbumProtocol;
import com.iflytek.http.protocol.queryalbum.QueryAlbumResult;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageProtocol;
import com.iflytek.http.protocol.queryhomeresv6.FirstPageResResult;
import com.iflytek.http.protocol.query_recom_res.QueryRecomResProtocol;
import com.iflytek.http.protocol.query_recom_res.QueryRecomResResult;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListRequest;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querycurcolorring.DefColorRingResult;
import com.iflytek.http.protocol.querycurcolorring.QueryCurColorRingProtocol;
import com.iflytek.http.protocol.querydownloadworklist.QueryDownloadWorkListProtocol;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailResult;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveInfoByUserIdProtocol;
import com.iflytek.http.protocol.queryexcwork.ExcWorkResQuery;
import com.iflytek.http.protocol.queryexcwork.ExcWorkRingListResult;
import com.iflytek.http.protocol.queryhistorycolorring.QueryHistoryColorRingProtocol;
import com.iflytek.http.protocol.querymainpage.QueryMainPageProtocol;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.RingWorksProtocol;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgProtocol;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.http.protocol.queryusermsg.UnreadMsgTypeCountProtocol;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelProtocol;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.randomcode.RandomCodeProtocol;
import com.iflytek.http.protocol.ringshow.request.Q_RingShow_Find_Request;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Find_Result;
import com.iflytek.http.protocol.s_task_sync.TaskSyncProtocol;
import com.iflytek.http.protocol.savework.SaveWorkProtocol;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingProtocol;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingProtocol;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserProtocol;
import com.iflytek.http.protocol.unsubscribe.UnsubscribeProtocol;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.update.UpdateProtocol;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.UploadWorkProtocol;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconProtocol;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconResult;
import com.iflytek.http.FileUploader;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.domain.BaseResultJson;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.http.HttpManager;
import com.iflytek.phoneshow.http.ServiceValuePair;
import com.iflytek.stat.StatItem;
import com.lidroid.xutils.exception.HttpException;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.create.runnable.AacEncodeTask;
import com.iflytek.ui.create.runnable.AudioTask;
import com.iflytek.ui.create.runnable.TaskExecutor;
import com.iflytek.ui.create.runnable.VoiceModelDownloader;
import com.iflytek.ui.helper.MultiFileUploader;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;

import server.StubServer;

/** The client's own requests against the server stand-in, through Volley and the client's parsers. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobTest {

	private StubServer server;
	private BaseResult result;
	/**
	 * Set by the callbacks and polled by send() and post(); both reset it first, so one test can
	 * issue several requests in a row.
	 */
	private boolean answered;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		System.setProperty("ringdiy.server.url", server.serverUrl());
	}

	@After
	public void tearDown() {
		System.clearProperty("ringdiy.server.url");
		// setUp starts a new server for every test, and each one is stopped here.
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
		// Up to 500 rounds of idling and a 20 ms pause, roughly ten seconds, before the assertion
		// fails.
		for (int i = 0; i < 500 && !answered; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("no answer", answered);
		return result;
	}

	/** Sends a protocol the app posts itself (ProtocolRequests) and runs the main looper until it is answered. */
	private BaseResult post(Protocol protocol) throws InterruptedException {
		answered = false;
		// result is cleared too, so after an error callback the caller gets null instead of the
		// previous answer.
		result = null;
		ProtocolRequests.buildPostRequest(protocol, new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(BaseResult r, int requestType, StatItem statItem) {
				result = r;
				answered = true;
			}

			@Override
			public void onHttpRequestError(int ret, int requestType, String errStr, StatItem statItem) {
				// An error only ends the wait; it records nothing.
				answered = true;
			}
		}, protocol.getContent());
		for (int i = 0; i < 500 && !answered; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("no answer", answered);
		return result;
	}

	/** Logs in with the code the stand-in "sent" by SMS and keeps the account as the app's signed-in user. */
	private LoginResult login(String phone) throws Exception {
		RandomCodeProtocol code = new RandomCodeProtocol();
		code.userInput = phone;
		code.use = "login";
		code.command = "getsm";
		post(code);
		LoginRequest login = new LoginRequest();
		login.account = phone;
		login.accountType = "1";
		// issuedCode returns the code the server recorded for this phone from the getsm request
		// posted just before.
		login.token = server.issuedCode(phone);
		LoginResult ok = (LoginResult) send(login);
		// The account is written into UserInfoManager's config, which later requests and tests
		// read the current user from.
		UserInfoManager.getInstance().getConfigInfo().setAccountInfo(ok.getAccountInfo());
		return ok;
	}

	@Test
	public void searchFindsRingsOfTheSingerPageByPage() throws Exception {
		SearchRingProtocol search = new SearchRingProtocol("林小雨", null, null, "1", null, false, "2", null, false);
		// With a page size of 2 and three matching rings, the first answer holds two rings and
		// reports more. getTotal counts all matches, while ringSize counts only this page.
		search.setPageSize("2");
		SearchRingResult first = (SearchRingResult) send(search);
		assertTrue(first.requestSuccess());
		assertEquals(3, first.getTotal());
		assertTrue(first.hasMore());
		assertEquals(2, first.ringSize());
		assertEquals("晨光", first.mRingList.get(0).mTitle);
		assertEquals("林小雨", first.mRingList.get(1).mSinger);

		// nextPage advances the same protocol object, so the second send returns page index 1 with
		// the one remaining ring.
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
		// Posted with a null listener, so the test polls the server for the issued code instead of
		// waiting on a callback.
		ProtocolRequests.buildPostRequest(code, null, code.getContent());
		for (int i = 0; i < 500 && server.issuedCode(phone) == null; i++) {
			Thread.sleep(20);
		}
		LoginRequest login = new LoginRequest();
		login.account = phone;
		login.accountType = "1";
		// A wrong code is tried first. The server answers with return code 1002, not a network
		// error.
		login.token = "000000";
		assertEquals("1002", send(login).getReturnCode());

		login.token = server.issuedCode(phone);
		LoginResult ok = (LoginResult) send(login);
		assertTrue(ok.requestSuccess());
		assertNotNull(ok.getAccountInfo().mId);
		assertEquals(phone, ok.getAccountInfo().getCaller());
	}

	@Test
	public void userPageCountsWorksAndFollowingAndProfileEditsShow() throws Exception {
		String me = login("13800000003").getAccountInfo().mId;
		QueryMainPageResult other = (QueryMainPageResult) post(new QueryMainPageProtocol("u1", me, "2"));
		assertEquals("林小雨", other.mAccountInfo.mNickName);
		assertEquals(3, other.mMake);
		assertFalse(other.mIsEnjoyTA);
		// Following u1 flips mIsEnjoyTA and raises u1's follower count to 1. The same follow later
		// shows as 1 in the caller's own mMyEnjoyUserCount.
		post(new SetOrCancelEnjoyUserProtocol(me, "u1", true));
		other = (QueryMainPageResult) post(new QueryMainPageProtocol("u1", me, "2"));
		assertTrue(other.mIsEnjoyTA);
		assertEquals(1, other.mEnjoyMeCount);

		ModifyUserInfoRequest nickname = new ModifyUserInfoRequest();
		nickname.userId = me;
		nickname.nickName = "小唐同学";
		assertEquals("小唐同学", ((ModifyUserInfoResult) post(nickname)).getAccountInfo().mNickName);
		// UserProfileRequest takes no user id. Its sex and signature still show on the caller's
		// own page below, so it acts on the account stored by login().
		assertTrue(send(new UserProfileRequest("0", "今天也要开心")).requestSuccess());
		QueryMainPageResult own = (QueryMainPageResult) post(new QueryMainPageProtocol(me, me, "1"));
		assertEquals("小唐同学", own.mAccountInfo.mNickName);
		assertEquals("今天也要开心", own.mAccountInfo.mSign);
		assertEquals("0", own.mAccountInfo.mSex);
		assertEquals(1, own.mMyEnjoyUserCount);
	}

	@Test
	public void systemMessagesAndExclusivePageFillFromTheCatalogue() throws Exception {
		QuerySysPushMsgResult messages = (QuerySysPushMsgResult) post(new QuerySysPushMsgProtocol(null, 0));
		assertTrue(messages.size() >= 4);
		// The reported total equals the number of messages in this answer, so one answer holds
		// them all.
		assertEquals(messages.getTotal(), messages.size());
		assertTrue(messages.mMessageList.get(0).getTitle().startsWith("新铃声"));
		// the list hands the message type on as the message's kind: a new ring's message opens the ring
		QuerySysPushMsgResult.BaiduSystemPushMessageWrapper ring = messages.mMessageList.get(0);
		// The message type passed to getActivityIntent decides the target. For the first message
		// it must be RingDetailActivity.
		assertEquals(RingDetailActivity.class.getName(), ring.mMessage.getActivityIntent(RuntimeEnvironment.getApplication(), "1",
				ring.mMessageType, "").getComponent().getClassName());

		QueryExclusiveDetailResult exc = (QueryExclusiveDetailResult) post(new QueryExclusiveInfoByUserIdProtocol("u5"));
		assertEquals("声音工坊", exc.mExclusiveInfo.mName);
		assertEquals("22", exc.mExclusiveInfo.mRingcount);
		// The works are fetched with the exclusive id taken from the detail. A total of 22 with
		// more pages left means this answer holds only part of them.
		ExcWorkRingListResult works = (ExcWorkRingListResult) post(new ExcWorkResQuery(exc.mExclusiveInfo.mId));
		assertEquals(22, works.getTotal());
		assertTrue(works.hasMore());
		assertEquals("声音工坊", works.mResItems.get(0).mSinger);
	}

	@Test
	public void settingARingPaysOnceAndListsItAmongDownloads() throws Exception {
		String me = login("13800000003").getAccountInfo().mId;
		SetLocalRingProtocol set = new SetLocalRingProtocol(me, "1007", "1", "0", null, null);
		// The first set of work 1007 earns 2 coins. Setting it again, with only the fourth
		// argument changed, earns none, and the work then appears once in the downloads list.
		assertEquals(2, ((ShareResult) post(set)).mAddMoney);
		assertEquals(0, ((ShareResult) post(new SetLocalRingProtocol(me, "1007", "1", "1", null, null))).mAddMoney);
		RingWorksResult downloads = (RingWorksResult) post(new QueryDownloadWorkListProtocol(me, "0"));
		assertEquals(1, downloads.mResItems.size());
		assertEquals("星星点灯", downloads.mResItems.get(0).mTitle);
		// the operator's colour ring carries what the operator path needs
		assertEquals("1|1|0", downloads.mResItems.get(0).mOperator);
		assertEquals("600902000007", downloads.mResItems.get(0).mMobileMusicID);
	}

	@Test
	public void ringDetailRecommendsOtherRingsOfItsCategory() throws Exception {
		QueryRecomResResult similar = (QueryRecomResResult) send(new QueryRecomResProtocol("1003", "1"));
		assertEquals(2, similar.pwks.size());
		for (RingResItem ring : similar.pwks) {
			// Either title is accepted, so the test does not depend on the order in which the
			// server returns the two rings.
			assertTrue(ring.mTitle, ring.mTitle.equals("星星点灯") || ring.mTitle.equals("月光下"));
		}
	}

	@Test
	public void colourRingUserMayOpenDiyAndUnsubscribesOnce() throws Exception {
		assertTrue(login("13800000002").getUserBussnessInfo().getBussnessInfo().isCanOpenDiyRing());
		assertTrue(send(new UnsubscribeProtocol()).requestSuccess());
		// A second unsubscribe fails while the service is off. Opening it again with
		// OpenRingRequest, without a code, makes the next unsubscribe succeed.
		assertFalse(send(new UnsubscribeProtocol()).requestSuccess());
		// the VIP page opens the service with no code (DiyRingOpenHelper)
		OpenRingRequest open = new OpenRingRequest();
		open.caller = "13800000002";
		open.registerType = "2";
		open.feeType = "0001";
		assertTrue(post(open).requestSuccess());
		assertTrue(send(new UnsubscribeProtocol()).requestSuccess());
	}

	@Test
	public void colourRingPickedFromTheCatalogueBecomesTheCurrentOne() throws Exception {
		login("13800000002");
		DefColorRingResult none = (DefColorRingResult) send(new QueryCurColorRingProtocol("13800000002"));
		assertTrue(none.requestSuccess());
		// With no current ring set, the query still counts as a success but returns code 200001.
		assertEquals("200001", none.getReturnCode());
		// the confirm of 将晨光设为彩铃 (SetColorringHelper): the ring's number and name, no address
		assertTrue(send(new TaskSyncProtocol(true, false, "1001", "晨光", null, "1", null, null, null, null, null, null, null, null))
				.requestSuccess());
		// After the sync, the current ring's title is the one that was sent, with only its work
		// number and name filled in.
		assertEquals("晨光", ((DefColorRingResult) send(new QueryCurColorRingProtocol("13800000002"))).mDefColorRingItem.getTitle());
	}

	@Test
	public void colourRingHistoryListsTheRingsSetNewestFirst() throws Exception {
		login("13800000002");
		send(new TaskSyncProtocol(false, false, "1001", "晨光", null, "1", null, null, null, null, null, null, null, null));
		send(new TaskSyncProtocol(false, false, "1004", "快乐出发", null, "2", null, null, null, null, null, null, null, null));
		// RingManagerFragment's 彩铃 tab
		RingWorksResult history = (RingWorksResult) send(new QueryHistoryColorRingProtocol("13800000002"));
		assertEquals(2, history.mResItems.size());
		// The ring synced last comes first in the history.
		assertEquals("快乐出发", history.getItem(0).getTitle());
		assertEquals("晨光", history.getItem(1).getTitle());
	}

	@Test
	public void newHeadIconIsKeptOnTheAccount() throws Exception {
		String me = login("13800000004").getAccountInfo().mId;
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		// Four bytes of the PNG signature are enough for this upload; the file is not a complete
		// image.
		Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		// as MyAccountManagerEntity.uploadUserIcon posts the picture and reads the answer
		final UploadUserIconResult[] up = new UploadUserIconResult[1];
		FileUploader uploader = new FileUploader(RuntimeEnvironment.getApplication());
		// The connection is opened here with a POST method and handed to FileUploader. run() is
		// then called directly, so the upload finishes on the test thread before the asserts.
		uploader.connection = (HttpURLConnection) new URL(server.serverUrl() + "uploadusericon.aspx?userid=" + me + "&type=0&t="
				+ System.currentTimeMillis()).openConnection();
		uploader.connection.setDoOutput(true);
		uploader.connection.setRequestMethod("POST");
		uploader.filePath = png.getPath();
		uploader.listener = new FileUploader.HttpPostListener() {
			@Override
			public void onHttpPostResult(InputStream in) {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					for (int ch = in.read(); ch != -1; ch = in.read()) {
						out.write(ch);
					}
					// parse takes a ByteArrayOutputStream, so the response is copied into one byte
					// by byte first.
					up[0] = (UploadUserIconResult) new UploadUserIconProtocol().parse(out);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}

			@Override
			public void onHttpPostError(int code) {
			}

			@Override
			public void onHttpPostProgress(long cur, long total) {
			}
		};
		uploader.run();
		String head = up[0].getAccountInfo().mHeadPicUrl;
		assertTrue(head, head.endsWith(".png"));
		// Logging in again returns the same head picture url, so the server kept it on the
		// account.
		assertEquals(head, login("13800000004").getAccountInfo().mHeadPicUrl);
	}

	@Test
	public void unreadCountsFallOnceTheMessagePageWasRead() throws Exception {
		// 唐果 comments on 林小雨's 晨光
		AddCommentV5Request comment = new AddCommentV5Request();
		comment.workNo = "1001";
		comment.userId = "u3";
		comment.content = "好听的钢琴";
		post(comment);
		// A fresh result object supplies the full list of message types to ask about.
		List<String> types = new Q_unread_msgtype_count_Result().getAllTypeList();
		// the home badge's count, then the message page's
		for (int i = 0; i < 2; i++) {
			Q_unread_msgtype_count_Result count = (Q_unread_msgtype_count_Result) post(new UnreadMsgTypeCountProtocol("u1", types));
			assertEquals("评论", count.mCategories.get(0).mName);
			assertEquals(1, count.mCategories.get(0).mUnReadCount);
		}
		// the page asks again once a category was read
		assertEquals(0, ((Q_unread_msgtype_count_Result) post(new UnreadMsgTypeCountProtocol("u1", types))).getAllTypeUnReadCount());
	}

	@Test
	public void boundAccountIsListedUntilUnbound() throws Exception {
		String me = login("13800000004").getAccountInfo().mId;
		// The last argument selects the action: with 1 the extra account is added after the phone
		// account, and with 3 it is removed, leaving only the phone account in mBindList.
		LoginResult bound = (LoginResult) post(new BindAccountProtocol(me, "2", "qq-4711", "1"));
		assertEquals(2, bound.getAccountInfo().mBindList.size());
		assertEquals("qq-4711", bound.getAccountInfo().mBindList.get(1).mAccount);
		LoginResult unbound = (LoginResult) post(new BindAccountProtocol(me, "2", "qq-4711", "3"));
		assertEquals(1, unbound.getAccountInfo().mBindList.size());
		assertEquals("13800000004", unbound.getAccountInfo().mBindList.get(0).mAccount);
	}

	@Test
	public void madeRingSpeaksItsTextAndIsSavedAmongTheWorks() throws Exception {
		String me = login("13800000003").getAccountInfo().mId;
		DiyRingTTSRequest text = new DiyRingTTSRequest();
		text.textContent = "您好，我现在不方便接听，请稍后再打来，谢谢";
		DiyRingTTSResult spoken = (DiyRingTTSResult) post(text);
		assertTrue(spoken.getAudioUrl(), spoken.getAudioUrl().endsWith(".mp3"));
		// The spoken text comes back as an MP3 url with the duration string 00:06. The saved work
		// later lists that length as 6.
		assertEquals("00:06", spoken.getDuration());

		SaveWorkResult saved = (SaveWorkResult) send(new SaveWorkProtocol(spoken.getAudioUrl(), "我的来电", "1", "1", "1"));
		assertTrue(saved.requestSuccess());
		// Saving earns 5 coins, and the new work number is the first entry in the user's works.
		assertEquals("5", saved.mCoin);
		RingWorksResult works = (RingWorksResult) post(new RingWorksProtocol(me));
		assertEquals(saved.mWorkNo, works.mResItems.get(0).mId);
		assertEquals("我的来电", works.mResItems.get(0).mTitle);
		assertEquals("6", works.mResItems.get(0).mDuration);
	}

	@Test
	public void recordedWorkKeepsItsFormatAndLength() throws Exception {
		String me = login("13800000003").getAccountInfo().mId;
		// the host's AAC encoder takes 1024 samples (2048 bytes) a frame
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(2048, 2048,
				(in, out) -> out.put(in)));
		// a recording of 1.5 s (16 kHz, 16 bit), encoded as the app encodes a recording
		File pcm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.pcm");
		File aac = new File(pcm.getPath() + ".aac");
		// 48000 bytes at 16 kHz and 2 bytes per sample is 48000 / 2 / 16000 = 1.5 s of audio.
		Files.write(pcm.toPath(), new byte[48000]);
		final Object[] done = new Object[1];
		AudioTask.Listener listener = new AudioTask.Listener() {
			public void onRunProgress(int progress, int maxProgress, int code) {}
			public void onRunComplete(String targetPath, int taskType) { done[0] = targetPath; }
			public void onRunError(int errId, int taskType) { done[0] = "error " + errId; }
			public void onUpdateDuration(int duration) {}
			public void onUpdateAudioParam(AudioParam param) {}
		};
		// The encode runs on TaskExecutor, so the test polls done[0] for up to 250 x 20 ms, about
		// five seconds.
		TaskExecutor.getInstance().runTask(new AacEncodeTask(pcm.getPath(), aac.getPath(), listener));
		for (int i = 0; i < 250 && done[0] == null; i++) {
			Thread.sleep(20);
		}
		assertEquals(aac.getPath(), done[0]);
		// uploaded and saved as SaveWorkDialog does
		done[0] = null;
		MultiFileUploader uploader = new MultiFileUploader();
		uploader.addFilePath(aac.getPath());
		uploader.setUploader(new UploadWorkProtocol("aac"));
		uploader.listener = new MultiFileUploader.UploadListener() {
			public void onUploadProgress(long uploadedLen, long totalLen) {}
			public void onUploadError(int errCode) { done[0] = errCode; }
			public void onUploadComplete(UploadScriptResult result) {}
			public void onUploadV5Complete(UploadScriptResultV5 result) { done[0] = result; }
		};
		uploader.startUpload(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 250 && done[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		String url = ((UploadScriptResultV5) done[0]).mServerAudioUrl;
		// The returned server url is saved as an aac work. The newest work in the list must be
		// that file.
		assertTrue(send(new SaveWorkProtocol(url, "我的录音", "aac", "1", "1")).requestSuccess());
		RingResItem work = ((RingWorksResult) post(new RingWorksProtocol(me))).mResItems.get(0);
		assertTrue(work.mAudioUrl, work.mAudioUrl.endsWith(".aac"));
		// listed as long as the recording plays
		assertEquals("2", work.mDuration);
	}

	@Test
	public void voiceRoleSpeaksOverItsBackground() throws Exception {
		// External storage is reported as mounted and given block counts, so StatFs queries on it
		// return sizes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// The second role in the returned list is the one made over here.
		QueryVoiceModelResult.VoiceModelRole uncle = ((QueryVoiceModelResult) post(new QueryVoiceModelProtocol())).getRoleList().get(1);
		assertEquals("大叔", uncle.mName);
		// one second of recording, made over as RecordRingFragment makes a role's voice
		File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.pcm");
		// 32000 zero bytes make one second at 16 kHz and 2 bytes per sample.
		Files.write(voice.toPath(), new byte[32000]);
		final String[] made = new String[1];
		// The recording is the input, and its path plus ".role" names the output. The outcome
		// arrives on the callback, so the loop below polls made[0] for up to ten seconds.
		new VoiceModelDownloader(uncle, voice.getPath(), voice.getPath() + ".role", new VoiceModelDownloader.ModelCallback() {
			public void onSuccess(String modelPath) { made[0] = modelPath; }
			public void onFailure() { made[0] = "failed"; }
		}).start();
		for (int i = 0; i < 500 && made[0] == null; i++) {
			Thread.sleep(20);
		}
		// the role's six-second background lies under the voice as PCM (16 kHz, 16 bit), not as its MP3 bytes
		assertTrue(made[0], new File(made[0]).length() >= 6 * 16000 * 2);
	}

	@Test
	public void checkInPageAddressLeadsToThePage() throws Exception {
		String me = login("13800000003").getAccountInfo().mId;
		// The return target passed in is a custom-scheme string. The answer's url must point at a
		// page under /act/ on the local server.
		C_duiba_gurl_Result url = (C_duiba_gurl_Result) send(new DuibaUrlRequest(me, "kyclient://action=KYSplash"));
		assertTrue(url.requestSuccess());
		// the whole body is the page's address
		assertTrue(url.mUrl, url.mUrl.startsWith("http://127.0.0.1:") && url.mUrl.contains("/act/"));
	}

	@Test
	public void homeEntriesLeadToTheirPages() throws Exception {
		// the entries the recommend tab opens: the banner's slides and the shortcut blocks' (10160001) entries
		FirstPageResResult home = (FirstPageResResult) send(new FirstPageProtocol("1", 0, ""));
		Map<String, Colres> entries = new java.util.HashMap<String, Colres>();
		List<Colres> blocks = new java.util.ArrayList<Colres>(home.mColres);
		blocks.add(home.mBannerColres);
		Colres shortcut = null;
		for (Colres block : blocks) {
			// Only blocks of type 10070001 or 10160001 contribute entries, keyed by each entry's
			// type. A later entry of the same type replaces an earlier one.
			for (Colres c : "10070001".equals(block.type) || "10160001".equals(block.type) ? block.cols : new java.util.ArrayList<Colres>()) {
				entries.put(c.type, c);
			}
			// The last block of type 10150001 is kept for the detail query below.
			shortcut = "10150001".equals(block.type) ? block : shortcut;
		}
		assertTrue(entries.get("10070007").linkurl.endsWith("/act/summer.html"));
		assertTrue(entries.keySet().containsAll(java.util.Arrays.asList("10070008", "10070011", "10070010")));
		assertEquals("e1", entries.get("10020001").targetid);
		assertEquals("u5", entries.get("10020001").authorid);
		// the banners and shortcut tiles show their fimg
		for (String type : new String[] {"10070007", "10070008", "10070011", "10070010", "10020001"}) {
			assertNotNull(type, entries.get(type).fimg);
		}
		// The suite entry's targetid is the album id queried here.
		QueryAlbumResult suit = (QueryAlbumResult) send(new QueryAlbumProtocol(entries.get("10030001").targetid, false, null));
		assertEquals("快乐套装", suit.mAlbumItem.mAlbumName);

		// the ring-list block's detail keeps the ranks and program columns that name their target
		FirstPageResResult detail = (FirstPageResResult) send(new FirstPageProtocol(shortcut.id, 0, ""));
		// The detail page has three columns. Each must be a rank or a column and carry a target
		// id.
		assertEquals(3, detail.mColres.size());
		for (Colres c : detail.mColres) {
			assertTrue(c.type, (c.isRank() || c.isColumn()) && c.targetid != null);
		}
	}

	@Test
	public void callShowThemesStartAtPageOne() throws Exception {
		// This client reads its own system property for the server url. It is cleared before the
		// assertions, so a failed assertion does not leave it set.
		System.setProperty("phoneshow.config.url", server.phoneShowUrl());
		final BaseResultJson[] page = new BaseResultJson[1];
		// Asks for page 1 of the given tag, with 21 themes per page.
		HttpManager.loadUrl(org.robolectric.RuntimeEnvironment.getApplication(), new ServiceValuePair(URLConfig.getCallShowList())
				.put("tags", java.util.Collections.singletonList("推荐")).put("page", 1).put("limit", 21),
				new HttpManager.HttpRequestCallBack() {
					@Override
					public void onSuccess(BaseResultJson result) {
						page[0] = result;
					}

					@Override
					public void onFailure(HttpException e, String error) {
					}
				});
		for (int i = 0; i < 500 && page[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.clearProperty("phoneshow.config.url");
		assertTrue(page[0].isSuccess());
		// The body is read as a list of ThemeDetailInfo, and the first theme's name is checked.
		assertEquals("蓝色海洋", page[0].getListBody(ThemeDetailInfo.class).get(0).name);
	}

	@Test
	public void categoryTabListsTheRootsCategories() throws Exception {
		QueryCategoryListRequest request = new QueryCategoryListRequest(6);
		request.setCategoryId("1000");
		// With the root category id 1000 set, four child categories are expected, listed in the
		// server's order.
		QueryCategoryListResult categories = (QueryCategoryListResult) send(request);
		assertEquals(4, categories.cats.size());
		assertEquals("轻音乐", categories.cats.get(0).name);
	}

	@Test
	public void askerSeesTheAnswerToAccept() throws Exception {
		login("13800000004");
		// The user id comes from UserInfoManager, which login() has just filled.
		send(new AddOneAskRequest(UserInfoManager.getInstance().getConfigInfo().getUserId(), 1, "求一首雨天的钢琴曲", "10"));
		String askNo = ((SeekRingAboutMeResult) post(new QueryMyAskProtocol())).myAsks.get(0).mAskRingItem.mId;
		// Before anyone answers, the asker's ask has type 1.
		assertEquals("1", ((SeekRingAboutMeResult) post(new QueryMyAskProtocol())).myAsks.get(0).mAskType);
		// Logging in as another phone number makes the answer come from a different user than the
		// asker.
		login("13800000001");
		AnswerSeekRingRequest answer = new AnswerSeekRingRequest();
		// Answer parameters are set directly on a ProtocolParams: the ask number read above, the
		// content and the offered work number.
		answer.params = new ProtocolParams();
		answer.params.addStringParam("askno", askNo);
		answer.params.addStringParam("content", "试试这首");
		answer.params.addStringParam("ringworkno", "1006");
		post(answer);
		login("13800000004");
		SeekRingAboutMeResult mine = (SeekRingAboutMeResult) post(new QueryMyAskProtocol());
		// Once answered, the ask shows type 3 and carries the answer's content.
		assertEquals("3", mine.myAsks.get(0).mAskType);
		assertEquals("试试这首", mine.myAsks.get(0).mAnswerInfo.mContent);
	}

	@Test
	public void findPeopleListsEveryAuthorWithRingShows() throws Exception {
		Q_RingShow_Find_Result found = (Q_RingShow_Find_Result) send(new Q_RingShow_Find_Request("u"));
		// The one-letter query matches three authors, with u1 listed first.
		assertEquals(3, found.mAuthors.size());
		assertEquals("u1", found.mAuthors.get(0).mUserId);
	}

	@Test
	public void updateCheckSendsTheInstalledVersion() throws Exception {
		// the stand-in, with no newer version, answers with the version the client sent
		assertEquals("1.0", ((CheckVersionResult) send(new UpdateProtocol())).getUpdateVersion());
	}
}
