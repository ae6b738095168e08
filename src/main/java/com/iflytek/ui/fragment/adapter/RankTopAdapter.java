/*
 * Binds RankTop entries to rows showing a cover image, a formatted listen count and up to three
 * numbered work titles. The constructor registers the adapter as the ListView's scroll listener.
 * The adapter then refreshes the list when scrolling comes to rest after anything but a touch
 * scroll. Row clicks go through one cached listener per row, which forwards the bound position and
 * entry to OnRankTopClickListener.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberUtils;

import java.util.List;
import java.util.Random;

public final class RankTopAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private OnRankTopClickListener listener;
	private Context context;
	private LayoutInflater inflater;
	private List<RankTop> rankTops;
	/**
	 * Starts at -1, so a first change straight to idle counts as not following a touch scroll and
	 * triggers a refresh.
	 */
	private int lastScrollState;
	private ListView listView;
	private Random random;

	/**
	 * listView must be non-null, and any scroll listener already set on it is replaced by this
	 * adapter.
	 */
	public RankTopAdapter(Context context, List<RankTop> rankTops, OnRankTopClickListener listener, ListView listView) {
		this.lastScrollState = -1;
		this.random = new Random();
		this.listener = listener;
		this.rankTops = rankTops;
		this.context = context;
		this.inflater = LayoutInflater.from(MyApplication.getInstance());
		this.listView = listView;
		this.listView.setOnScrollListener(this);
	}

	public final int getCount() {
		int count = this.rankTops == null?0:this.rankTops.size();
		return count;
	}

	public final Object getItem(int position) {
		return this.rankTops.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		RankTopViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new RankTopViewHolder((byte)0);
			convertView = this.inflater.inflate(R.layout.rank_top_item_layout, parent, false);
			viewHolder.coverView = (SimpleDraweeView)convertView.findViewById(com.iflytek.phoneshow.R.id.icon);
			viewHolder.listenTimesView = (TextView)convertView.findViewById(R.id.listen_times);
			viewHolder.firstWorkView = (TextView)convertView.findViewById(R.id.ring1);
			viewHolder.secondWorkView = (TextView)convertView.findViewById(R.id.ring2);
			viewHolder.thirdWorkView = (TextView)convertView.findViewById(R.id.ring3);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (RankTopViewHolder)convertView.getTag();
		}

		RankTop rankTop = this.rankTops.get(position);
		String covimg = rankTop.covimg;
		ImageLoader.loadImage(viewHolder.coverView, covimg);
		// The listener is cached under a separate tag id because the plain tag already holds the
		// view holder.
		RankTopClickListenerBase rankTopClickListenerBase = (RankTopClickListenerBase)convertView.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
		if(rankTopClickListenerBase == null) {
			RankTopClickListener rankTopClickListener = new RankTopClickListener(position, rankTop);
			convertView.setOnClickListener(rankTopClickListener);
			convertView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, rankTopClickListener);
		}else{
			// A recycled row reuses its listener with the new position and entry instead of
			// allocating another one.
			rankTopClickListenerBase.update(position, rankTop);
			convertView.setOnClickListener(rankTopClickListenerBase);
		}

		if(rankTop != null) {
			// The listen count arrives as a string and is parsed to a long before CountFormatter
			// turns it into display text.
			long randLT = NumberUtils.toLong(rankTop.listencount);
			viewHolder.listenTimesView.setText(CountFormatter.formatCount(randLT));
			List works = rankTop.works;
			if(works != null && !works.isEmpty()) {
				// One text view is shown per work, up to three, and works beyond the third are
				// ignored. Example: two works show ring1 and ring2 and hide ring3.
				if(works.size() >= 3) {
					viewHolder.firstWorkView.setVisibility(View.VISIBLE);
					viewHolder.secondWorkView.setVisibility(View.VISIBLE);
					viewHolder.thirdWorkView.setVisibility(View.VISIBLE);
					// Each line is the rank number and two spaces followed by the title, so the
					// first work reads "1  " plus its title.
					String text = String.format("%1$s%2$s", "1  ", ((RingResItem)works.get(0)).getTitle());
					viewHolder.firstWorkView.setText(text);
					text = String.format("%1$s%2$s", "2  ", ((RingResItem)works.get(1)).getTitle());
					viewHolder.secondWorkView.setText(text);
					text = String.format("%1$s%2$s", "3  ", ((RingResItem)works.get(2)).getTitle());
					viewHolder.thirdWorkView.setText(text);
				}else if(works.size() >= 2) {
					viewHolder.firstWorkView.setVisibility(View.VISIBLE);
					viewHolder.secondWorkView.setVisibility(View.VISIBLE);
					viewHolder.thirdWorkView.setVisibility(View.GONE);
					String text = String.format("%1$s%2$s", "1  ", ((RingResItem)works.get(0)).getTitle());
					viewHolder.firstWorkView.setText(text);
					text = String.format("%1$s%2$s", "2  ", ((RingResItem)works.get(1)).getTitle());
					viewHolder.secondWorkView.setText(text);
				}else{
					viewHolder.firstWorkView.setVisibility(View.VISIBLE);
					viewHolder.secondWorkView.setVisibility(View.GONE);
					viewHolder.thirdWorkView.setVisibility(View.GONE);
					String text = String.format("%1$s%2$s", "1  ", ((RingResItem)works.get(0)).getTitle());
					viewHolder.firstWorkView.setText(text);
				}
			}else{
				// Null or empty works hide all three lines, so a recycled row shows no stale
				// titles.
				viewHolder.firstWorkView.setVisibility(View.GONE);
				viewHolder.secondWorkView.setVisibility(View.GONE);
				viewHolder.thirdWorkView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * States follow AbsListView: 0 is idle, 1 is touch scroll and 2 is fling. Example: fling (2)
	 * then idle (0) refreshes, but touch (1) then idle (0) does not.
	 */
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// The previous state must be read before it is overwritten, since the refresh depends on
		// the transition, not just the new state.
		int previousState = this.lastScrollState;
		this.lastScrollState = scrollState;
		// Refresh once scrolling has come to rest, unless it was a touch scroll
		if(scrollState == 0 && previousState != 1) {
			this.notifyDataSetChanged();
		}
	}

	private final class RankTopViewHolder {
		public TextView firstWorkView;
		public SimpleDraweeView coverView;
		public TextView secondWorkView;
		public TextView listenTimesView;
		public TextView thirdWorkView;

		private RankTopViewHolder() {
		}

		/**
		 * Delegates to the private no-argument constructor; getView passes 0.
		 */
		RankTopViewHolder(byte unused) {
			this();
		}
	}

	/**
	 * Holds the position and entry that a row's click reports; update rebinds them when the row is
	 * recycled.
	 */
	private abstract class RankTopClickListenerBase implements View.OnClickListener {
		protected int position;
		protected RankTop rankTop;

		public RankTopClickListenerBase(int position, RankTop rankTop) {
			this.position = position;
			this.rankTop = rankTop;
		}

		public final void update(int position, RankTop rankTop) {
			this.position = position;
			this.rankTop = rankTop;
		}
	}

	private final class RankTopClickListener extends RankTopClickListenerBase {
		public RankTopClickListener(int position, RankTop rankTop) {
			super(position, rankTop);
		}

		/**
		 * Reports the position and entry from the most recent bind; with no listener set, the
		 * click is ignored.
		 */
		public final void onClick(View v) {
			if(RankTopAdapter.this.listener != null) {
				RankTopAdapter.this.listener.onClickRankTop(this.position, this.rankTop);
			}
		}
	}

	public interface OnRankTopClickListener {
		void onClickRankTop(int position, RankTop rankTop);
	}
}
