// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), as the
// callers use it: a vertical layout of a refresh header, the refreshable view and a footer. Pulling
// down at the top (or up at the end) past the header size and letting go refreshes and calls the
// listener back; onRefreshComplete closes the header again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.rotate.RotateLoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
    public enum Mode
    {
        /**
         * Lacks the library's MANUAL_REFRESH_ONLY mode.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart()
        {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd()
        {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation
    {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View>
    {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View>
    {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    final T refreshableView;
    private final RotateLoadingLayout header;
    private final TextView footer;
    private final int touchSlop;
    /**
     * Fixed at PULL_FROM_START; the library reads the ptrMode layout attribute, which this stub
     * ignores.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private int headerSize = 150;
    private float downY;
    private int pulling; // 1 from the start, -1 from the end, 0 not pulling
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在载入...";
    private CharSequence lastUpdatedLabel;

    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // Always the rotating style, where the library picks rotate or flip from the
        // ptrAnimationStyle attribute.
        header = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        a.recycle();
        header.setVisibility(GONE);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added straight into this layout; the library first wraps the refreshable view in a
        // FrameLayout.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView()
    {
        return refreshableView;
    }

    public final void setMode(Mode mode)
    {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener)
    {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener)
    {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy()
    {
        return new ILoadingLayout()
        {
            @Override
            public void setLastUpdatedLabel(CharSequence label)
            {
                PullToRefreshBase.this.setLastUpdatedLabel(label);
            }
        };
    }

    public final void setLastUpdatedLabel(CharSequence label)
    {
        lastUpdatedLabel = label;
    }

    /** The pull distance, in pixels, that refreshes on release; also the open header's height. */
    public final void setHeaderDefaultSize(int size)
    {
        headerSize = size;
    }

    /** Sets the label shown while pulling. */
    public final void a(CharSequence label, Mode forMode)
    {
        pullLabel = label;
    }

    /** Sets the label shown while refreshing. */
    public final void b(CharSequence label, Mode forMode)
    {
        refreshingLabel = label;
    }

    /** Sets the label shown when a release would refresh. */
    public final void c(CharSequence label, Mode forMode)
    {
        releaseLabel = label;
    }

    /** Whether a refresh is showing. */
    public final boolean i()
    {
        return refreshing;
    }

    public final boolean isRefreshing()
    {
        return refreshing;
    }

    /**
     * Opens the header as refreshing and calls the listener, as a pull from the start does; as in
     * the library, nothing happens while a refresh is already showing.
     */
    public final void setRefreshing(boolean doScroll)
    {
        if (!refreshing)
        {
            // doScroll is ignored: the header opens at once, where the library scrolls it into
            // view smoothly.
            startRefresh(true, true);
        }
    }

    /** As setRefreshing(true), with the given last-updated text. */
    public final void setRefreshing(String lastUpdated)
    {
        setLastUpdatedLabel(lastUpdated);
        setRefreshing(true);
    }

    /** Opens the header as refreshing without calling the listener: the caller loads by itself. */
    public final void setRefreshingDrop()
    {
        startRefresh(true, false);
    }

    public final void onRefreshComplete()
    {
        // Resets in any state and closes the header at once, while the library acts only when
        // refreshing and scrolls the header away.
        refreshing = false;
        pulling = 0;
        header.resetNow();
        header.setVisibility(GONE);
        setHeaderHeight(0);
        if (footer.getTag() == null)
        {
            footer.setVisibility(GONE);
        }
    }

    /** Shows the footer saying that the list has reached its end. */
    public final void l()
    {
        footer.setText("已经到底了");
        footer.setTag(Boolean.TRUE);
        footer.setVisibility(VISIBLE);
    }

    /** Hides the end-of-list footer. */
    public final void m()
    {
        footer.setTag(null);
        if (!refreshing)
        {
            footer.setVisibility(GONE);
        }
    }

    private void startRefresh(final boolean fromStart, boolean callListener)
    {
        refreshing = true;
        if (fromStart)
        {
            header.setVisibility(VISIBLE);
            setHeaderHeight(headerSize);
            showHeaderText(refreshingLabel);
            header.refreshingNow();
        }
        else
        {
            footer.setText(refreshingLabel);
            footer.setVisibility(VISIBLE);
        }
        if (callListener)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (onRefreshListener != null)
                    {
                        onRefreshListener.onRefresh(PullToRefreshBase.this);
                    }
                    else if (onRefreshListener2 != null)
                    {
                        if (fromStart)
                        {
                            onRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
                        }
                        else
                        {
                            onRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                        }
                    }
                }
            });
        }
    }

    private void showHeaderText(CharSequence text)
    {
        header.setText(lastUpdatedLabel == null ? text : text + "\n" + lastUpdatedLabel);
    }

    private void setHeaderHeight(int height)
    {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // While refreshing, moves go on to the list, which then scrolls; the library by default
        // swallows them instead.
        if (mode == Mode.DISABLED || refreshing)
        {
            return false;
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Only vertical travel counts; by default the library also needs it to exceed the
                // horizontal travel.
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart())
                {
                    pulling = 1;
                }
                else if (-dy > touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd())
                {
                    pulling = -1;
                }
                break;
            default:
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (pulling == 0)
        {
            return false;
        }
        // The header follows half the finger's travel, as the library does.
        float distance = Math.abs(event.getY() - downY) / 2;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_MOVE:
                if (pulling > 0)
                {
                    header.setVisibility(VISIBLE);
                    // The header grows in height, where the library scrolls the whole layout and
                    // keeps the header's size.
                    setHeaderHeight((int) distance);
                    header.pulled(distance / headerSize);
                    showHeaderText(distance >= headerSize ? releaseLabel : pullLabel);
                }
                else
                {
                    footer.setText(distance >= headerSize ? releaseLabel : pullLabel);
                    footer.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (distance >= headerSize)
                {
                    startRefresh(pulling > 0, true);
                }
                else
                {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }
}
