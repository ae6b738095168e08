package com.iflytek.ui.seekring;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ui.StartAppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StubServer;

/** The ask square asks the server for the list as soon as it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartAppTest.FrameScroller.class)
public class AskListTest {

    private StubServer server;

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

    @Test
    public void squareListsTheAsksOnOpen() throws Exception {
        // another user's ask, posted as a client does (plain XML body)
        HttpURLConnection c = (HttpURLConnection) new URL(server.serverUrl().replaceAll("/?$", "/") + "addoneask.aspx")
                .openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write("<request><client><userid>u2</userid></client><askdesc>求一首下雨天的钢琴曲</askdesc></request>"
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(c.getResponseCode() < 400);

        SeekRingActivityNew square = Robolectric.setupActivity(SeekRingActivityNew.class);
        boolean shown = false;
        for (int i = 0; i < 200 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = shows(square.getWindow().getDecorView(), "求一首下雨天的钢琴曲");
        }
        assertTrue(shown);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
