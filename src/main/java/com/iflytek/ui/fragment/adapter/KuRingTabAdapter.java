/*
 * Binds a list of KuRingResItem entries to rows that show a picture, a title, an optional
 * description and, for video albums, a play badge. getView inflates a row once and caches its
 * views in a KuRingViewHolder kept in the row's tag, then rebinds recycled rows on every call.
 * Only albums and activities are displayed. Any other item is taken out of items while its row is
 * being bound, and the list is refreshed. Click listener objects are cached in the tags of the
 * picture and play views and are updated in place on reuse.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryhomeres.ActivityItem;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.http.protocol.queryhomeres.KuRingResItem;
import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class KuRingTabAdapter extends BaseAdapter {
	private List<KuRingResItem> items;
	/**
	 * Collects each picture view when its row is first inflated; recycled rows add nothing, so
	 * this holds one entry per inflated row.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Target height for the album area; getView only writes layout params when the current height
	 * differs.
	 */
	private int albumHeight;
	/**
	 * Top padding given to every row except position 0, which gets none.
	 */
	private int itemPaddingTop;

	/**
	 * Base holder for work-row views, filled in by bindWorkViews.
	 */
	public abstract static class WorkViewHolder {
		protected View businessLayout;
		protected View menuLayout;
		protected TextView colorRingView;
		protected TextView downloadRingView;
		protected TextView downloadView;
		protected TextView shareView;
		protected TextView showMoreView;
		protected View bottomLine;
		protected View downloadLayout;
		protected View downloadProgressLayout;
		protected ImageView downloadControl;
		protected TextView downloadProgressText;
		protected ProgressBar downloadProgressBar;
	}

	private static final class KuRingViewHolder {
		public SimpleDraweeView picView;
		public ImageView playVideoView;
		public View albumLayout;
		View albumInfoLayout;
		public TextView titleView;
		public TextView descView;
		public View moreView;
	}

	private final class VideoPlayClickListener implements View.OnClickListener {
		int position;
		KuRingResItem item;

		public VideoPlayClickListener(int position, KuRingResItem item) {
			this.position = position;
			this.item = item;
		}

		public final void onClick(View v) {}
	}

	private final class KuRingItemClickListener implements View.OnClickListener {
		int position;
		KuRingResItem item;

		public KuRingItemClickListener(int position, KuRingResItem item) {
			this.position = position;
			this.item = item;
		}

		public final void onClick(View v) {}
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Looks up each work-row view by id and stores it in holder; a null view leaves holder
	 * untouched, and an id missing from the layout leaves that field null.
	 */
	public static void bindWorkViews(WorkViewHolder holder, View view) {
		if(view != null) {
			holder.businessLayout = view.findViewById(R.id.work_business_layout);
			holder.menuLayout = view.findViewById(R.id.work_menu_layout);
			holder.colorRingView = (TextView)view.findViewById(R.id.work_set_colorring);
			holder.downloadRingView = (TextView)view.findViewById(R.id.work_set_download_ring);
			holder.downloadView = (TextView)view.findViewById(R.id.work_set_download);
			holder.shareView = (TextView)view.findViewById(R.id.work_set_share);
			holder.showMoreView = (TextView)view.findViewById(R.id.work_show_more);
			holder.bottomLine = view.findViewById(R.id.bottom_line);
			holder.downloadLayout = view.findViewById(R.id.work_download_layout);
			holder.downloadProgressLayout = view.findViewById(R.id.work_downloadprogress_layout);
			holder.downloadControl = (ImageView)view.findViewById(R.id.work_download_control);
			holder.downloadProgressText = (TextView)view.findViewById(R.id.work_download_progress_text);
			holder.downloadProgressBar = (ProgressBar)view.findViewById(R.id.work_download_progressdlg_pb);
		}
	}

	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public final int getCount() {
		return (items != null) ? items.size() : 0;
	}

	/**
	 * Returns the position itself, boxed, rather than the KuRingResItem at that position.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final boolean hasStableIds() {
		return false;
	}

	/**
	 * Maps an adapter position to the on-screen child of listView. Example: first visible position
	 * 5, 1 header and position 7 give child index 7 - (5 - 1) = 3. An index outside the visible
	 * children yields null from getChildAt.
	 */
	public static View getVisibleChild(int position, ListView listView) {
		return listView.getChildAt(position - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount()));
	}

	/**
	 * The row's tag holds the view holder. The picture and play views' own tags hold the cached
	 * click listeners.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		KuRingViewHolder viewHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(com.iflytek.ringdiyclient.R.layout.kuring_tab_item_layout, null);
			viewHolder = new KuRingViewHolder();
			viewHolder.albumLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.album_singlering_layout);
			viewHolder.picView = (SimpleDraweeView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.pic);
			viewHolder.playVideoView = (ImageView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.play_video);
			viewHolder.albumInfoLayout = convertView.findViewById(com.iflytek.ringdiyclient.R.id.album_info_layout);
			viewHolder.moreView = convertView.findViewById(com.iflytek.ringdiyclient.R.id.more);
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.title);
			viewHolder.descView = (TextView)convertView.findViewById(com.iflytek.ringdiyclient.R.id.desc);
			this.imageViews.add(viewHolder.picView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (KuRingViewHolder)convertView.getTag();
		}

		// A null entry skips all binding, so a recycled row keeps its previous content and
		// listeners.
		KuRingResItem item = this.items.get(position);
		if(item != null) {
			if(position == 0) {
				convertView.setPadding(0, 0, 0, 0);
			}else{
				convertView.setPadding(0, this.itemPaddingTop, 0, 0);
			}

			if(!item.isAlbum() && !item.isActivity()) {
				// Only albums and activities are shown; drop anything else from the list
				this.items.remove(position);
				// The row returned on this pass is not rebound and may still show a recycled
				// view's content; the refresh makes the list bind again from the shortened items.
				this.notifyDataSetChanged();
			}else{
				// The video badge is hidden here and shown again below only for video albums.
				viewHolder.albumLayout.setVisibility(View.VISIBLE);
				viewHolder.playVideoView.setVisibility(View.GONE);
				// Layout params are set only when the height differs, which avoids requesting a
				// relayout on every bind.
				ViewGroup.LayoutParams layoutParams = viewHolder.albumLayout.getLayoutParams();
				if(layoutParams.height != this.albumHeight) {
					layoutParams.height = this.albumHeight;
					viewHolder.albumLayout.setLayoutParams(layoutParams);
				}

				viewHolder.albumInfoLayout.setVisibility(View.VISIBLE);
				String actName = "";
				String intro = "";
				if(item.isAlbum()) {
					AlbumItem albumItem = item.mAlbumItem;
					if(albumItem.isVideoAlbum()) {
						viewHolder.playVideoView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.playVideoView.setVisibility(View.GONE);
					}

					// The title prefers the item's own mResDesc and falls back to the album name
					// when it is blank; activities follow the same rule with mActName.
					actName = StringUtils.isNotBlank(item.mResDesc)?item.mResDesc:albumItem.mAlbumName;
					intro = albumItem.mContent;
				}else if(item.isActivity()) {
					ActivityItem actItem = item.mActItem;
					actName = StringUtils.isNotBlank(item.mResDesc)?item.mResDesc:actItem.mActName;
					intro = actItem.mIntro;
				}

				viewHolder.titleView.setText(actName);
				// A blank intro hides the description view instead of showing empty text.
				if(!StringUtils.isBlank(intro)) {
					viewHolder.descView.setVisibility(View.VISIBLE);
					viewHolder.descView.setText(intro);
				}else{
					viewHolder.descView.setVisibility(View.GONE);
				}

				ImageLoader.loadImage(viewHolder.picView, item.mImgUrl);
			}

			// The row itself takes no clicks; taps are handled on the info area, the picture and
			// the more view.
			convertView.setOnClickListener(null);
			// Albums, suits, singles and activities get a listener. Any other type has its
			// listeners cleared, so a recycled row does not keep the previous item's listener.
			if(!item.isAlbum() && !item.isSuit() && !item.isSingle() && !item.isActivity()) {
				viewHolder.albumInfoLayout.setOnClickListener(null);
				viewHolder.picView.setOnClickListener(null);
				viewHolder.moreView.setOnClickListener(null);
			}else{
				// One listener per row is cached in picView's tag and given the new position and
				// item on rebinding, so a recycled row reuses it instead of creating another.
				KuRingItemClickListener kuRingItemClickListener = (KuRingItemClickListener)viewHolder.picView.getTag();
				if(kuRingItemClickListener == null) {
					kuRingItemClickListener = new KuRingItemClickListener(position, item);
					viewHolder.picView.setTag(kuRingItemClickListener);
				}else{
					kuRingItemClickListener.position = position;
					kuRingItemClickListener.item = item;
				}

				viewHolder.albumInfoLayout.setOnClickListener(kuRingItemClickListener);
				viewHolder.picView.setOnClickListener(kuRingItemClickListener);
				viewHolder.moreView.setOnClickListener(kuRingItemClickListener);
			}

			// Only video albums get a play listener. Every other item clears it, which keeps the
			// play badge from reacting to a stale item.
			if(!item.isAlbum()) {
				viewHolder.playVideoView.setOnClickListener(null);
			}else if(!item.mAlbumItem.isVideoAlbum()) {
				viewHolder.playVideoView.setOnClickListener(null);
			}else{
				VideoPlayClickListener videoPlayClickListener = (VideoPlayClickListener)viewHolder.playVideoView.getTag();
				if(videoPlayClickListener == null) {
					videoPlayClickListener = new VideoPlayClickListener(position, item);
					viewHolder.playVideoView.setTag(videoPlayClickListener);
				}else{
					videoPlayClickListener.position = position;
					videoPlayClickListener.item = item;
				}

				viewHolder.playVideoView.setOnClickListener(videoPlayClickListener);
			}
		}

		return convertView;
	}

}
