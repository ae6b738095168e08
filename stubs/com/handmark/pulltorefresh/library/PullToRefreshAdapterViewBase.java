// Part of the stand-in for the Android-PullToRefresh library: the pull-to-refresh frame around a
// list or grid, with the scroll listener hand-on and a back-to-top button that shows once the
// first screen has scrolled away.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Forwards each scroll event to the listener set by setOnScrollListener, then shows a back-to-top
 * button once the first visible item is at least one screenful of items down. The button is made
 * on first need by moving the list into a frame, and clicking it selects item 0 and tells the
 * listener from setClickBackTopListener. A pull can start when the list is empty or its first row
 * is fully in view, and can end when the list is empty or its last row is fully in view.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener
{
    private AbsListView.OnScrollListener onScrollListener;
    private PullToRefreshListView.c backTopListener;
    private boolean needBackTopButton = true;
    private TextView backTopButton;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter)
    {
        ((AbsListView) refreshableView).setAdapter(adapter);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        onScrollListener = listener;
    }

    public final void setClickBackTopListener(PullToRefreshListView.c listener)
    {
        backTopListener = listener;
    }

    public final void setNeedBack2TopBtn(boolean need)
    {
        needBackTopButton = need;
        if (!need && backTopButton != null)
        {
            backTopButton.setVisibility(GONE);
        }
    }

    /** Sets the list's scroll state back to its start: no back-to-top button, no end footer. */
    public final void q()
    {
        if (backTopButton != null)
        {
            backTopButton.setVisibility(GONE);
        }
        m();
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        T view = refreshableView;
        return view.getChildCount() == 0
                || (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        T view = refreshableView;
        int count = view.getCount();
        if (count == 0)
        {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (onScrollListener != null)
        {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (onScrollListener != null)
        {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        boolean show = needBackTopButton && visibleItemCount > 0 && firstVisibleItem >= visibleItemCount;
        if (show && backTopButton == null)
        {
            addBackTopButton();
        }
        if (backTopButton != null)
        {
            backTopButton.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void addBackTopButton()
    {
        // The list is moved into a frame so that the button can float over its lower right corner.
        int index = indexOfChild(refreshableView);
        LayoutParams lp = (LayoutParams) refreshableView.getLayoutParams();
        removeView(refreshableView);
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(refreshableView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        backTopButton = new TextView(getContext());
        backTopButton.setText("顶部");
        backTopButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshableView.setSelection(0);
                backTopButton.setVisibility(GONE);
                if (backTopListener != null)
                {
                    backTopListener.onClickBackTop();
                }
            }
        });
        frame.addView(backTopButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        addView(frame, index, lp);
    }
}
