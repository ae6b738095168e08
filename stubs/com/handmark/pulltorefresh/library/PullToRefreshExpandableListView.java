// Part of the stand-in for the Android-PullToRefresh library: a pull-to-refresh ExpandableListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Wraps a plain ExpandableListView, unlike the library, which builds its own internal subclass and
 * gives it the id android.R.id.list.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView>
{
    public PullToRefreshExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void setAdapter(ExpandableListAdapter adapter)
    {
        refreshableView.setAdapter(adapter);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs)
    {
        return new ExpandableListView(context, attrs);
    }
}
