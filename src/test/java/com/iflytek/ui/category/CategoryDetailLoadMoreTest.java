/*
 * Checks that a column's ring list in CategoryDetailActivityNew shows a cached first page and then
 * appends a second page handed to its fragment. Pages are built as server JSON and run through
 * QueryColumnResProtocol's own result parser, so they carry the fields a parsed answer has. The
 * first page is stored in CacheForEverHelper under the column id k1 before the activity is built.
 * The server URL property points at an unanswered local port during the test and is cleared
 * afterwards.
 */
package com.iflytek.ui.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResProtocol;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.category.fragment.CategoryDetailFragmentNew;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A column's ring list in the category detail: its first page, then the next one loaded from the list's end. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailLoadMoreTest {

	@After
	public void tearDown() {
		// Clears the server URL set by the test, so later tests in the same JVM do not inherit it.
		System.clearProperty("ringdiy.server.url");
	}

	/** A page of the column as the server answers it, tagged with the column's index as its request hands it on. */
	private static QueryColumnResResult page(int page, int first, int last, boolean more) throws Exception {
		// Builds the wks array with ids 3000 + i and titles 测试铃i; for example, page(1, 21, 25,
		// false) gives five items with ids 3021 to 3025 and hasmore 0.
		StringBuilder wks = new StringBuilder();
		for (int i = first; i <= last; i++) {
			wks.append(i > first ? "," : "").append("{\"id\":\"").append(3000 + i).append("\",\"title\":\"测试铃").append(i).append("\"}");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(("{\"result\":{\"status\":\"success\",\"returncode\":\"0000\",\"pgid\":\"pg1\",\"page\":\"" + page
				+ "\",\"hasmore\":\"" + (more ? 1 : 0) + "\"},\"wks\":[" + wks + "]}").getBytes("utf-8"));
		QueryColumnResResult result = (QueryColumnResResult) new QueryColumnResProtocol("k1").createResultParser().parse(out);
		result.setTag(0);
		return result;
	}

	@Test
	public void loadMoreAppendsTheNextPage() throws Exception {
		// no server answers here: the first page is the one cached on an earlier visit, the next
		// one the test hands over as the server's answer
		System.setProperty("ringdiy.server.url", "http://127.0.0.1:1/");
		// The loop waits until loadColumnRes returns the saved page, for up to 200 rounds of 10
		// ms, before the activity is built.
		CacheForEverHelper.saveColumnRes("k1", page(0, 1, 20, true));
		for (int i = 0; i < 200 && CacheForEverHelper.loadColumnRes("k1") == null; i++) {
			Thread.sleep(10);
		}
		Column column = new Column();
		column.id = "k1";
		column.name = "清晨时光";
		Category category = new Category();
		category.id = "c1";
		category.name = "轻音乐";
		category.cols = new ArrayList<Column>();
		category.cols.add(column);
		Bundle bundle = new Bundle();
		// The activity receives the category and a location through a Bundle under key_bundle; its
		// one column has id k1, matching the cache key.
		bundle.putSerializable("key_category", category);
		bundle.putString("tag_loc", "首页|分类");
		CategoryDetailActivityNew activity = Robolectric.buildActivity(CategoryDetailActivityNew.class,
				new Intent().putExtra("key_bundle", bundle)).setup().get();
		PullToRefreshListView refreshView = (PullToRefreshListView) activity.findViewById(R.id.list_view);
		ListView list = refreshView.getRefreshableView();
		// The adapter is polled for while the main looper is idled, up to 200 rounds of 10 ms.
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// getCount includes header and footer views, so they are subtracted to count rings only:
		// 20 from the cached page.
		assertEquals(20, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		CategoryDetailFragmentNew fragment = (CategoryDetailFragmentNew) activity.getSupportFragmentManager().getFragments().get(0);
		// The pull-up is followed by the second page handed over as the answer, so the list grows
		// to 20 + 5 = 25 and the last ring, 测试铃25, sits at header count + 24.
		fragment.onPullUpToRefresh(refreshView);
		fragment.onVolleyResponse(page(1, 21, 25, false), -243, false, null);
		assertEquals(25, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("测试铃25", ((RingResItem) list.getItemAtPosition(list.getHeaderViewsCount() + 24)).mTitle);
	}
}
