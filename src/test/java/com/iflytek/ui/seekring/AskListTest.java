package com.iflytek.ui.seekring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.AcceptAnswerSuccessDialog;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.PostSeekRingActivity;
import com.iflytek.ui.StartAppTest;
import com.iflytek.ui.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/** The ask square asks the server for the list as soon as it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartAppTest.FrameScroller.class)
public class AskListTest {

    private StubServer server;

    private SeekRingAboutMeActivity aboutMe;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("ringdiy.server.url", server.serverUrl());
        // the start loads the saved config on the cache thread; a case's account goes in after it
        CacheForEverHelper.getInstance().executor.submit(() -> { }).get();
    }

    @After
    public void tearDown() {
        System.clearProperty("ringdiy.server.url");
        server.stop();
    }

    @Test
    public void squareListsTheAsksOnOpen() throws Exception {
        // another user's ask, posted as a client does (plain XML body)
        post("addoneask", "<request><client><userid>u2</userid></client><askdesc>求一首下雨天的钢琴曲</askdesc></request>");

        assertNotNull(awaitText(Robolectric.setupActivity(SeekRingActivityNew.class), "求一首下雨天的钢琴曲"));
    }

    /** The two-tab ask screen shows the square's asks under its first tab. */
    @Test
    public void askTabsShowTheSquareUnderTheFirstTab() throws Exception {
        post("addoneask", "<request><client><userid>u2</userid></client><askdesc>求一首海边的吉他曲</askdesc></request>");

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SeekringFragment()).commitNow();
        assertNotNull(awaitText(host, "求一首海边的吉他曲"));
    }

    /** 采纳答案 on 与我相关: the confirm text colours name, reward and gain, and 确定 sends takeanswer. */
    @Test
    public void acceptingAnAnswerSendsTakeAnswer() throws Exception {
        Matcher no = Pattern.compile("\"askno\":\"(a\\d+)\"").matcher(post("addoneask",
                "<request><client><userid>u1</userid></client><askdesc>求一首钢琴曲</askdesc><rewards>5</rewards></request>"));
        assertTrue(no.find());
        post("doask", "<request><client><userid>u2</userid></client><askno>" + no.group(1)
                + "</askno><content>试试这首</content><ringworkno>1002</ringworkno></request>");
        openAboutMe("采纳答案").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.iflytek.phoneshow.R.id.ok_btn).performClick();
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AcceptAnswerSuccessDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof AcceptAnswerSuccessDialog);
        assertTrue(post("querymyask", "<request><client><userid>u1</userid></client></request>").contains("\"istaked\":\"1\""));
    }

    /** 补充说明 whose request gets no answer: the loading dialog times out, closes, and says so. */
    @Test
    public void anUnansweredAppendTimesOut() throws Exception {
        Dialog dialog = openAppendDialog();
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("ringdiy.server.url", "http://127.0.0.1:" + silent.getLocalPort() + "/s/");
            dialog.findViewById(R.id.comit).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            assertFalse(loading.isShowing());
        }
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** 补充说明 when the server cannot be reached: a toast says so, and the request's thread ends. */
    @Test
    public void aFailedAppendLeavesNoThreadWaiting() throws Exception {
        Dialog dialog = openAppendDialog();
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        System.setProperty("ringdiy.server.url", "http://127.0.0.1:" + closedPort + "/s/");
        dialog.findViewById(R.id.comit).performClick();
        boolean waiting = true;
        for (int i = 0; i < 200 && (waiting || ShadowToast.getTextOfLatestToast() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            waiting = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    waiting |= frame.getClassName().endsWith("AppendDescDialog");
                }
            }
        }
        assertFalse(waiting);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** 补充说明 to an ask the server no longer has: the list does not show the text as added. */
    @Test
    public void aRefusedAppendIsNotShownAsAdded() throws Exception {
        Dialog dialog = openAppendDialog();
        Matcher no = Pattern.compile("\"askno\":\"(a\\d+)\"").matcher(
                post("querymyask", "<request><client><userid>u1</userid></client></request>"));
        assertTrue(no.find());
        post("deloneask", "<request><client><userid>u1</userid></client><askno>" + no.group(1) + "</askno></request>");
        dialog.findViewById(R.id.comit).performClick();
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(aboutMe.getWindow().getDecorView(), "追加说明：\n要纯钢琴的"));
    }

    /** My ask on 与我相关, its 补充说明 tapped and text typed: the append dialog, not yet sent. */
    private Dialog openAppendDialog() throws Exception {
        post("addoneask", "<request><client><userid>u1</userid></client><askdesc>求一首钢琴曲</askdesc></request>");
        openAboutMe("补充说明").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("要纯钢琴的");
        return dialog;
    }

    /** 与我相关 opened as u1, once it shows the given text: the view that shows it. */
    private View openAboutMe(String text) throws Exception {
        AccountInfo me = new AccountInfo();
        me.mId = "u1";
        UserInfoManager.getInstance().getConfigInfo().setAccountInfo(me);
        aboutMe = Robolectric.setupActivity(SeekRingAboutMeActivity.class);
        View shown = awaitText(aboutMe, text);
        assertNotNull(shown);
        return shown;
    }

    /** The view of the activity's window that shows the text, once it shows (within 4 s), else null. */
    private static View awaitText(Activity activity, String text) throws InterruptedException {
        View shown = null;
        for (int i = 0; i < 200 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = find(activity.getWindow().getDecorView(), text);
        }
        return shown;
    }

    /** 悬赏金币: an amount typed over the selected one is checked as the new amount, not appended. */
    @Test
    public void aRewardTypedOverTheSelectedOneIsTaken() {
        AccountInfo me = new AccountInfo();
        me.mMoney = "100";
        UserInfoManager.getInstance().getConfigInfo().setAccountInfo(me);
        PostSeekRingActivity page = Robolectric.setupActivity(PostSeekRingActivity.class);
        EditText reward = (EditText) page.findViewById(R.id.reward_edit);
        reward.setText("90");
        reward.getText().replace(0, 2, "50");
        assertEquals("50", reward.getText().toString());
    }

    /** A request as a client sends it (plain XML body); the reply's text. */
    private String post(String cmd, String xml) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.serverUrl().replaceAll("/?$", "/") + cmd + ".aspx")
                .openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(c.getResponseCode() < 400);
        try (InputStream in = c.getInputStream()) {
            byte[] b = in.readAllBytes();
            if (b.length > 1 && (b[0] & 0xff) == 0x1f) {
                b = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(b)).readAllBytes();
            }
            return new String(b, StandardCharsets.UTF_8);
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
