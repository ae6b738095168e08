/*
 * Browses from the home tabs through JobDriver against its test server and checks what each screen
 * shows. It covers a ring detail page with its download and set steps, the recommend list's banner
 * width and title contrast, and comments. It also covers a category column, a suit page both
 * online and without a server, an exclusive page, a rank list and the search box. listOf and rings
 * count the ring rows of whichever list is shown on the current screen, for pages checked only by
 * count.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.ui.category.CategoryDetailActivityNew;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.search.TextSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Browsing jobs from the home tabs: ring detail and its download, a column, a suit, an exclusive page, a rank list, the search box. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartAppTest.FrameScroller.class, qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class BrowseJobsTest {

    /**
     * Depth-first search of the view tree for the first ListView that is shown; hidden lists are
     * skipped, and null is returned when there is none.
     */
    static ListView listOf(View v) {
        if (v instanceof ListView && v.isShown()) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listOf(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    static int rings(JobDriver d) {
        ListView l = listOf(d.current.getWindow().getDecorView());
        // Adapter rows minus header and footer views; 0 when no list is shown or it has no adapter
        // yet.
        return l == null || l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void ringDetailOpensFromTheListDownloadsTheRingAndOffersToSetIt() throws Exception {
        JobDriver d = new JobDriver().start();
        ((RecyclerView) d.current.findViewById(R.id.recommend_tab_rv)).scrollBy(0, 400);
        d.idle(500);
        d.click(d.row("星星点灯").findViewById(com.iflytek.phoneshow.R.id.work_show_more));
        assertTrue(d.follow());
        d.idle(3000);
        assertTrue(d.current instanceof RingDetailActivity);
        assertNotNull(d.find("陈默"));

        assertFalse(d.current.findViewById(R.id.download_layout).isShown());
        d.click(R.id.btn_download);
        TextView download = (TextView) d.current.findViewById(R.id.btn_download);
        // Polls up to 50 times at 200 ms, about 10 s, until the button reads 已下载.
        for (int i = 0; i < 50 && !"已下载".contentEquals(download.getText()); i++) d.idle(200);
        // the download ended, and the ring is recorded as downloaded
        assertFalse(d.current.findViewById(R.id.download_layout).isShown());
        assertEquals("已下载", download.getText().toString());
        assertEquals(d.app.getString(R.string.download_success_tips), ShadowToast.getTextOfLatestToast());
        // Files in the ring directory whose names start with the title, excluding any name that
        // ends in temp; exactly one must remain.
        File[] saved = new File(StoragePaths.getRingDir()).listFiles((dir, name) -> name.startsWith("星星点灯") && !name.endsWith("temp"));
        assertEquals(1, saved.length);
        // The file must be non-empty and recorded by DownloadCache under its path.
        assertTrue(saved[0].length() > 0 && DownloadCache.isDownloaded(d.app, saved[0].getPath()));

        // 设置 downloads it again and then offers where to set it
        d.click(R.id.btn_set_ring);
        Dialog set = null;
        // Polls for a showing dialog that contains set_ring_layout, so that any other dialog shown
        // in between is passed over.
        for (int i = 0; i < 50 && set == null; i++) {
            d.idle(200);
            Dialog l = ShadowDialog.getLatestDialog();
            if (l != null && l.isShowing() && l.findViewById(R.id.set_ring_layout) != null) set = l;
        }
        assertNotNull("no set dialog", set);
    }

    @Test
    public void recommendListGivesTheBannerTheWidthAndTitlesReadOnTheTheme() throws Exception {
        JobDriver d = new JobDriver().start();
        // The banner flipper must span the full window width.
        assertEquals(d.current.getWindow().getDecorView().getWidth(), d.current.findViewById(R.id.banner_flipper).getWidth());
        ((RecyclerView) d.current.findViewById(R.id.recommend_tab_rv)).scrollBy(0, 400);
        d.idle(500);
        TextView title = (TextView) d.row("星星点灯").findViewById(com.iflytek.phoneshow.R.id.ringitem_title);
        TypedValue background = new TypedValue();
        d.current.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // Luminance runs from 0 to 1, so a gap over 0.5 between the title colour and the theme
        // background means strong contrast.
        assertTrue(Math.abs(Color.luminance(title.getCurrentTextColor()) - Color.luminance(background.data)) > 0.5f);
    }

    @Test
    public void ringDetailShowsItsComments() throws Exception {
        JobDriver d = new JobDriver().start();
        // another listener has commented on the ring
        String q = "addcommentv5?userid=u1&workno=1007&content=" + java.net.URLEncoder.encode("旋律很温暖", "UTF-8");
        // Adds the comment through the test server before the detail page loads.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(JobDriver.server.serverUrl() + q).openConnection()).getResponseCode());
        ((RecyclerView) d.current.findViewById(R.id.recommend_tab_rv)).scrollBy(0, 400);
        d.idle(500);
        d.click(d.row("星星点灯").findViewById(com.iflytek.phoneshow.R.id.work_show_more));
        assertTrue(d.follow());
        d.idle(3000);
        assertNotNull(d.find("旋律很温暖"));
        assertNotNull(d.find("林小雨"));
    }

    @Test
    public void columnTapOpensItsRings() throws Exception {
        JobDriver d = new JobDriver().start();
        d.click(R.id.tab_2_tx);
        d.idle(3000);
        // 器乐小品 is its category's third column: the page opens there, not at the first
        d.click(d.find("器乐小品"));
        assertTrue(d.follow());
        d.idle(4000);
        assertTrue(d.current instanceof CategoryDetailActivityNew);
        assertNotNull(d.find("晨曦"));
        // the 制作铃声 panel is as big as its tip, and its ＋ stays on the screen
        View tip = d.current.findViewById(R.id.create_tip);
        View plus = d.current.findViewById(R.id.create);
        // The background matches the tip in width and height, and the ＋ button's visible rectangle
        // is as wide as the button, so none of it is clipped.
        assertEquals(tip.getWidth(), d.current.findViewById(R.id.createBg).getWidth());
        assertEquals(tip.getHeight(), d.current.findViewById(R.id.createBg).getHeight());
        Rect shown = new Rect();
        assertTrue(plus.getGlobalVisibleRect(shown));
        assertEquals(plus.getWidth(), shown.width());
    }

    @Test
    public void suitEntryShowsTheSuitsRings() throws Exception {
        JobDriver d = new JobDriver().start();
        openSuit(d);
        assertNotNull(d.find("快乐套装"));
        assertNotNull(d.find("闹钟起床啦"));
    }

    /** Opens suit k6 as the home's suit entry (type 10030001) starts it. */
    private static void openSuit(JobDriver d) throws Exception {
        // Passes the suit's id k6 and res type 2 inside the key_item bundle.
        Bundle item = new Bundle();
        item.putString("kuring_res_id", "k6");
        item.putString("kuring_res_type", "2");
        d.open(new Intent(d.app, KuRingDetailActivity.class).putExtra("key_item", item));
        d.idle(4000);
    }

    @Test
    public void aSuitSeenBeforeShowsItsRingsWhenTheServerCannotBeReached() throws Exception {
        JobDriver d = new JobDriver().start();
        openSuit(d);
        // The first page is finished before the same suit opens again.
        d.current.finish();
        // the second visit finds no server
        System.setProperty("ringdiy.server.url", "http://127.0.0.1:1/");
        try {
            openSuit(d);
            assertNotNull(d.find("闹钟起床啦"));
        } finally {
            // finally restores the URL even if the offline check fails, so later tests reach the
            // server.
            System.setProperty("ringdiy.server.url", JobDriver.server.serverUrl());
        }
    }

    @Test
    public void exclusivePageOpenedByItsUserListsItsRings() throws Exception {
        JobDriver d = new JobDriver().start();
        d.open(new Intent(d.app, ExclusiveMainPageActivity.class).putExtra("userid", "u5"));
        d.idle(4000);
        // Any ring rows in the shown list count as listed.
        assertTrue(rings(d) > 0);
    }

    @Test
    public void rankListAsksForItsRingsOnAFirstVisit() throws Exception {
        JobDriver d = new JobDriver().start();
        // Opens the rank tab and then its first rank entry.
        d.click(R.id.recom_tab_layout);
        d.idle(2000);
        d.click(R.id.rank_top_item_base_layout);
        assertTrue(d.follow());
        d.idle(4000);
        assertTrue(d.current instanceof RankTopDetailActivity);
        assertTrue(rings(d) > 0);
    }

    @Test
    public void thePlaceholderHintIsNotSearched() throws Exception {
        JobDriver d = new JobDriver().start();
        d.click(R.id.recommend_text_search_layout);
        assertTrue(d.follow());
        d.idle(1000);
        assertTrue(d.current instanceof TextSearchActivity);
        EditText edit = (EditText) d.current.findViewById(com.iflytek.phoneshow.R.id.search_edit);
        d.click(com.iflytek.phoneshow.R.id.search_btn);
        d.idle(2000);
        // Searching with an empty box leaves it empty, so the hint text is never taken as the
        // query.
        assertEquals("", edit.getText().toString());
    }
}
