/*
 * Builds web-page activities under Robolectric and drives them from the native side. It calls the
 * JavaScript interface objects registered on each page's WebView by reflection and hands the
 * page's chrome client a title. It then reads the resulting share dialog's pane fields by name
 * with ReflectionHelpers. The web helper finds the page's WebView with a depth-first walk of the
 * decor view. Calls that post work to the main looper are followed by an idle, so their effects
 * show before the asserts run.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.ui.act.HuoDongActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** Web pages: a page's share call reaches SharePlugin through the bridge; an event page shows its page's title and
 * shares it by that title; the check-in page shares link, name, description and picture; a link without a page closes. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void pageShareCallOpensTheSharePane() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KuRingCordovaActivity.class);
        intent.putExtra("title", "夏日铃声节");
        intent.putExtra("link_url", "127.0.0.1/act/summer.html");
        KuRingCordovaActivity page = Robolectric.buildActivity(KuRingCordovaActivity.class, intent).setup().get();
        WebView web = web(page.getWindow().getDecorView());
        // The bridge is whatever object the page registered under _cordovaNative; exec is looked
        // up on its runtime class with four String parameters, and setAccessible lets it be
        // invoked even if that class is not public.
        final Object bridge = shadowOf(web).getJavascriptInterface("_cordovaNative");
        final Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        // a device's browser calls only methods marked for it, on its own thread
        assertTrue(exec.isAnnotationPresent(JavascriptInterface.class));
        exec.setAccessible(true);
        // The call runs on its own thread and is joined before the main looper is idled, so
        // anything exec posts to the main thread runs only at that idle.
        Thread browser = new Thread() {
            public void run() {
                try {
                    exec.invoke(bridge, "SharePlugin", "cdv_share", "cb1",
                            "[{\"shareType\":\"0\",\"title\":\"夏日铃声节\",\"description\":\"快来参加\",\"webUrl\":\"http://127.0.0.1/act/summer.html\"}]");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        browser.start();
        browser.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The plugin's answer reaches the page as a javascript: URL calling
        // cordova.callbackFromNative with callback id cb1 and result ["1"], and the share pane is
        // showing as a dialog.
        assertEquals("javascript:cordova.callbackFromNative(\"cb1\",true,1,[\"1\"],false);", shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eventPageTakesThePageTitleAndShares() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kyactwebpage://open?pageurl=http%3A%2F%2F127.0.0.1%2Fact%2Fspring.html"));
        link.setClass(RuntimeEnvironment.getApplication(), HuoDongActivity.class);
        HuoDongActivity page = Robolectric.buildActivity(HuoDongActivity.class, link).setup().get();
        WebView web = web(page.getWindow().getDecorView());
        // The title is delivered straight to the WebChromeClient the page registered, as a loaded
        // page's title would be.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "春日铃声会");
        TextView title = page.findViewById(com.iflytek.phoneshow.R.id.mp_title);
        assertEquals("春日铃声会", title.getText().toString());

        // Tapping diy opens the share dialog; the dialog's pane field, and that pane's shareName,
        // are then read by reflection.
        page.findViewById(com.iflytek.phoneshow.R.id.diy).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // a link carries no title: the share takes the page's own
        assertEquals("春日铃声会", getField(getField(ShadowDialog.getLatestDialog(), "pane"), "shareName"));
    }

    @Test
    public void checkInShareSendsLinkNameDescAndPicture() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayRegisterActivity.class);
        DayRegisterActivity page = Robolectric.buildActivity(DayRegisterActivity.class, intent).setup().get();
        // The check-in page registers its bridge as duiba_app; share takes the picture URL, the
        // link, the name and the description, in that order.
        Object bridge = shadowOf(web(page.getWindow().getDecorView())).getJavascriptInterface("duiba_app");
        Method share = bridge.getClass().getMethod("share", String.class, String.class, String.class, String.class);
        share.setAccessible(true);
        share.invoke(bridge, "http://127.0.0.1/files/gift.png", "http://127.0.0.1/act/checkin.html", "签到好礼", "每天签到领金币");
        shadowOf(Looper.getMainLooper()).idle();
        Object pane = getField(ShadowDialog.getLatestDialog(), "pane");
        // The pane's shareTitle is expected to hold the link, shareDesc the description and
        // shareId the picture URL; the name passed in is not asserted.
        assertEquals("http://127.0.0.1/act/checkin.html", getField(pane, "shareTitle"));
        assertEquals("每天签到领金币", getField(pane, "shareDesc"));
        assertEquals("http://127.0.0.1/files/gift.png", getField(pane, "shareId"));
    }

    @Test
    public void eventLinkWithoutPageUrlCloses() {
        // This link has no pageurl parameter, and the activity must already be finishing when
        // setup returns.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kyactwebpage://action=KYActWebPage&id=3"));
        link.setClass(RuntimeEnvironment.getApplication(), HuoDongActivity.class);
        assertTrue(Robolectric.buildActivity(HuoDongActivity.class, link).setup().get().isFinishing());
    }

    /**
     * Returns the first WebView met in a depth-first walk in child order, or null when the tree
     * holds none.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
