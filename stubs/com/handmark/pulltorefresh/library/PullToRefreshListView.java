// Part of the stand-in for the Android-PullToRefresh library: a pull-to-refresh ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView>
{
    /** Told when the back-to-top button has been clicked. */
    public interface c
    {
        void onClickBackTop();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // As in the library, a header and a footer frame (for its loading views) sit in the list,
        // so that its adapter comes wrapped in a HeaderViewListAdapter.
        listView.addHeaderView(new FrameLayout(context), null, false);
        listView.addFooterView(new FrameLayout(context), null, false);
        return listView;
    }
}
