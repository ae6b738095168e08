/*
 * Drives the ring-show screens by handing their fragments parsed responses directly through
 * onVolleyResponse, then checks list rows, visibility and pull-to-refresh mode. Each screen is
 * attached to a fresh FragmentActivity after MyApplication caches screen info for it. The pull
 * mode is read through reflection on PullToRefreshBase's mode field. The last test starts
 * RingshowPhoneshowActivity with a show in a nested bundle and compares the laid-out view heights.
 */
package com.iflytek.ui.ringshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ringshow.parser.RingShowFindParser;
import com.iflytek.http.protocol.ringshow.parser.RingShowRankingParser;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.ringshow.fragment.RingShowFindFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** The latest ring shows page in: a next page joins the list without repeats, and pulling up stops at the last page. */
@RunWith(RobolectricTestRunner.class)
public class RingShowFragmentTest {

    /**
     * Builds a successful ranking reply with the given hasmore flag and one {"id":…} object per
     * id, then parses it. For example, page("0", "c", "d") gives an rs array of
     * [{"id":"c"},{"id":"d"}].
     */
    private static BaseResult page(String hasMore, String... ids) throws Exception {
        StringBuilder rs = new StringBuilder();
        for (String id : ids) {
            // A comma is added only when rs already holds an item, so the array has no leading
            // comma.
            rs.append(rs.length() == 0 ? "" : ",").append("{\"id\":\"").append(id).append("\"}");
        }
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        json.write(("{\"result\":{\"status\":\"success\",\"hasmore\":\"" + hasMore + "\"},\"sindex\":\"9\",\"rs\":[" + rs
                + "]}").getBytes("UTF-8"));
        return new RingShowRankingParser().parse(json);
    }

    @Test
    public void nextPageIsMergedWithoutRepeatsAndTheLastPageEndsPullUp() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyApplication.getInstance().getScreenInfo(activity); // cached by the screens before the list
        RingShowFragment fragment = new RingShowFragment();
        Bundle args = new Bundle();
        args.putSerializable("column", new RingShowColumn("003", "最新"));
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PullToRefreshListView listView = (PullToRefreshListView) fragment.getView().findViewById(R.id.list_view);
        Field mode = PullToRefreshBase.class.getDeclaredField("mode");
        mode.setAccessible(true);

        // The first page has hasmore "1", so both pull directions are expected.
        fragment.onVolleyResponse(page("1", "a", "b", "c"), 275, false, null);
        assertEquals(PullToRefreshBase.Mode.BOTH, mode.get(listView));
        // The second page overlaps the first at c, ends with hasmore "0", and is passed with
        // request code -275.
        fragment.onVolleyResponse(page("0", "c", "d"), -275, false, null);

        // two shows a row: a, b, c, d make two rows (a repeated c would make three)
        ListAdapter adapter = listView.getRefreshableView().getAdapter();
        // Header and footer views are subtracted, so only the adapter's own rows are counted.
        assertEquals(2, adapter.getCount() - listView.getRefreshableView().getHeaderViewsCount()
                - listView.getRefreshableView().getFooterViewsCount());
        // After the last page, only pull-from-start remains.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, mode.get(listView));
    }

    /**
     * Uses the same attach steps as the first test, but sets no arguments.
     */
    private static Fragment shown(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyApplication.getInstance().getScreenInfo(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void flowerRankShowsItsListWhenDataFollowsAFailedLoad() throws Exception {
        RingShowFlowerRankFragment fragment = (RingShowFlowerRankFragment) shown(new RingShowFlowerRankFragment());
        // A null result with the flag set comes first, and data follows it.
        fragment.onVolleyResponse(null, 275, true, null);
        fragment.onVolleyResponse(page("0", "a", "b"), 275, false, null);

        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.list_view).getVisibility());
    }

    @Test
    public void findPeopleOffersPullUpWhenTheFirstPageHasMore() throws Exception {
        RingShowFindFragment fragment = (RingShowFindFragment) shown(new RingShowFindFragment());
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        json.write("{\"result\":{\"status\":\"success\",\"hasmore\":\"1\"},\"authors\":[{\"id\":\"u1\"}]}".getBytes("UTF-8"));
        // The first page has hasmore "1" and a single author, and is passed with request code 300.
        fragment.onVolleyResponse(new RingShowFindParser().parse(json), 300, false, null);

        // The list is looked up with the phoneshow resource id, not the app's R.
        PullToRefreshListView list = (PullToRefreshListView) fragment.getView().findViewById(com.iflytek.phoneshow.R.id.search_list_view);
        Field mode = PullToRefreshBase.class.getDeclaredField("mode");
        mode.setAccessible(true);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, mode.get(list));
    }

    @Test
    public void phoneShowPreviewIsFittedIntoThePageHeight() throws Exception {
        RingShowItem show = new RingShowItem();
        show.rsName = "MV";
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_ringshow", show);
        // The show is wrapped in a bundle under key_ringshow, and that bundle goes in the intent
        // under key_bundle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingshowPhoneshowActivity.class).putExtra("key_bundle", bundle);
        RingshowPhoneshowActivity activity = Robolectric.buildActivity(RingshowPhoneshowActivity.class, intent).setup().get();
        // Idling the looper for one simulated second lets posted and delayed layout work run
        // before sizes are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View center = activity.findViewById(R.id.center_layout), root = activity.findViewById(R.id.phoneshow_vf_root);
        // The root must be square, and the root plus the preview image must fit within the center
        // layout's height.
        assertEquals(root.getWidth(), root.getHeight());
        assertTrue(root.getHeight() + activity.findViewById(R.id.phoneshow_preview_iv).getHeight() <= center.getHeight());
    }
}
