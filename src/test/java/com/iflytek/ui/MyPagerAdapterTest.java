/*
 * Checks a pager adapter built over a caller-owned list of views, using a plain FrameLayout as the
 * container. instantiateItem must move the listed view out of its old parent into the container
 * and return it. getItemPosition follows the list as it is now, so taking the view out of the list
 * turns its position into POSITION_NONE. destroyItem then removes it from the container.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The pager shows the listed views as its pages and drops a page taken out of the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyPagerAdapterTest {

    @Test
    public void pagesAreAddedToTheContainerAndARemovedPageIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        List<View> pages = new ArrayList<View>();
        pages.add(new View(app));
        pages.add(new View(app));
        MyPagerAdapter adapter = new MyPagerAdapter(pages);
        FrameLayout oldParent = new FrameLayout(app);
        // Gives page 1 a parent first, so the test shows that instantiateItem detaches it. Adding
        // a view that still has a parent throws.
        oldParent.addView(pages.get(1));
        FrameLayout pager = new FrameLayout(app);

        assertEquals(2, adapter.getCount());
        Object page = adapter.instantiateItem(pager, 1);
        assertSame(pages.get(1), page);
        assertSame(pager, pages.get(1).getParent());
        assertEquals(0, oldParent.getChildCount());
        assertEquals(1, adapter.getItemPosition(page));

        // The list changes after the adapter was built, and the next assertion relies on the
        // adapter seeing that change.
        pages.remove(1);
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(page));
        adapter.destroyItem(pager, 1, page);
        assertEquals(0, pager.getChildCount());
    }
}
