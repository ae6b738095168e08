// Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview): a RecyclerView with header
// views above the adapter's items and a footer that loads more. Scrolling to the last item calls
// the listener's onLoadMore once, until a(status) says that load has ended; b() marks the end of
// the data, and a() starts over.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView
{
    /**
     * The library's LoadingListener also declares onRefresh for pull-to-refresh; this stub has no
     * refresh header, so it declares only onLoadMore.
     */
    public interface LoadingListener
    {
        void onLoadMore();
    }

    private static final int TYPE_FOOTER = -10000;
    private static final int TYPE_HEADER_BASE = -20000;

    private final List<View> headers = new ArrayList<View>();
    private final TextView footer;
    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean loading;
    private boolean noMore;
    private WrapAdapter wrapAdapter;

    /**
     * The library also offers the one-argument (Context) and three-argument (Context,
     * AttributeSet, int) constructors; this stub has only this one.
     */
    public XRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setVisibility(GONE);
    }

    public void addHeaderView(View view)
    {
        headers.add(view);
        if (wrapAdapter != null)
        {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view)
    {
        if (headers.remove(view) && wrapAdapter != null)
        {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public boolean hasHeaderView(View view)
    {
        return headers.contains(view);
    }

    public int getHeadersCount()
    {
        return headers.size();
    }

    public void setLoadingListener(LoadingListener listener)
    {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled)
    {
        loadingMoreEnabled = enabled;
        if (!enabled)
        {
            footer.setVisibility(GONE);
        }
    }

    /** Ends the load in progress: status 1 succeeded (new rows), any other value failed. */
    public void a(int status)
    {
        loading = false;
        if (noMore)
        {
            return;
        }
        if (status == 1)
        {
            footer.setVisibility(GONE);
        }
        else
        {
            footer.setText("加载失败，上拉重试");
            footer.setVisibility(VISIBLE);
        }
    }

    /** Starts over: no load in progress and more data to come. */
    public void a()
    {
        loading = false;
        noMore = false;
        footer.setVisibility(GONE);
    }

    /** Marks the end of the data: no more loads, and the footer says so. */
    public void b()
    {
        loading = false;
        noMore = true;
        footer.setText("已经到底了");
        footer.setVisibility(VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter)
    {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout)
    {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager)
        {
            // Headers and the footer span the whole row.
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    if (wrapAdapter != null && wrapAdapter.isHeaderOrFooter(position))
                    {
                        return grid.getSpanCount();
                    }
                    return inner.getSpanSize(position - headers.size());
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state)
    {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loading || noMore)
        {
            return;
        }
        LayoutManager layout = getLayoutManager();
        // Only a LinearLayoutManager, or its GridLayoutManager subclass, can start a load here.
        // The library also finds the last visible item of a StaggeredGridLayoutManager, but in
        // this stub such a list never calls onLoadMore.
        if (layout instanceof LinearLayoutManager && wrapAdapter != null
                && ((LinearLayoutManager) layout).findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 1
                && wrapAdapter.getItemCount() > headers.size() + 1)
        {
            loading = true;
            footer.setText("正在加载...");
            footer.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    private static final class SimpleHolder extends ViewHolder
    {
        SimpleHolder(View itemView)
        {
            super(itemView);
        }
    }

    private final class WrapAdapter extends Adapter<ViewHolder>
    {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter)
        {
            inner = adapter;
            // As in the library, the inner adapter's positions are handed on as they are: its
            // callers add the header count themselves.
            inner.registerAdapterDataObserver(new AdapterDataObserver()
            {
                @Override
                public void onChanged()
                {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count)
                {
                    notifyItemRangeChanged(start, count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload)
                {
                    notifyItemRangeChanged(start, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count)
                {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count)
                {
                    notifyItemRangeRemoved(start, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count)
                {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isHeaderOrFooter(int position)
        {
            return position < headers.size() || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount()
        {
            return headers.size() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position)
        {
            if (position < headers.size())
            {
                return TYPE_HEADER_BASE + position;
            }
            if (position == getItemCount() - 1)
            {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            if (viewType == TYPE_FOOTER)
            {
                return new SimpleHolder(footer);
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size())
            {
                return new SimpleHolder(headers.get(viewType - TYPE_HEADER_BASE));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            if (!isHeaderOrFooter(position))
            {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads)
        {
            if (!isHeaderOrFooter(position))
            {
                inner.onBindViewHolder(holder, position - headers.size(), payloads);
            }
        }
    }
}
