/*
 * Binds ring resources to rows that have a play button, a select area and an expandable download
 * panel, and routes every tap to SelectMusicAdapter.OnPlayItemListener. Each bind builds the title
 * with flags for badges, reads the player service for the row marked as playing, and shows or
 * animates the download panel for the row marked as downloading. Each bind also attaches new click
 * listeners holding that row's position. updateDownloadProgress then writes progress straight into
 * the visible downloading row without a full redraw.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.HideAnimation;
import com.iflytek.control.MarginAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.ui.viewentity.SupportPlayerViewAdapter;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * The playing index, downloading index and downloading state come from SupportPlayerViewAdapter
 * and decide how each row is drawn.
 */
public final class RingListAdapter2
        extends SupportPlayerViewAdapter
{
	public RingListAdapter2(Context context, 
			List<RingResItem> resItemList,
			SelectMusicAdapter.OnPlayItemListener listener,
			int nListType,
			int nMode,
			ListView listView,
			boolean nForceCool) {
		this.context = context;
		this.items = resItemList;
		this.playItemListener = listener;
		this.listType = nListType;
		this.mode = nMode;
		this.listView = listView;
		this.forceCool = nForceCool;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the RingResItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RingViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
					itemLayoutId, null);
			viewHolder = new RingViewHolder();
			viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
			viewHolder.ringName = (MultiLineTextView) convertView.findViewById(R.id.ring_name);
			viewHolder.playButton = (PlayButton) convertView.findViewById(R.id.play_ctrl);
			viewHolder.selectLayout = convertView.findViewById(R.id.select_layout);
			viewHolder.singerText = (TextView) convertView.findViewById(R.id.ringitem_singer);
			
			viewHolder.downloadLayoutParent = convertView.findViewById(R.id.work_download_layout_parent);
			viewHolder.downloadLayout = convertView.findViewById(R.id.work_download_layout);
			viewHolder.downloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
			viewHolder.downloadControl = (ImageView)convertView.findViewById(R.id.work_download_control);
			viewHolder.downloadProgressText = (TextView)convertView.findViewById(R.id.work_download_progress_text);
			viewHolder.downloadProgressBar = (ProgressBar)convertView.findViewById(R.id.work_download_progressdlg_pb);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (RingViewHolder) convertView.getTag();
		}

		// Both play-button images are reset on every bind so a recycled row never keeps another
		// row's state.
		viewHolder.playButton.setPauseBgImg(R.drawable.cur_ring_stop);
		viewHolder.playButton.setPlayStatusIcon(R.drawable.cur_ring_play);

		RingResItem item = items.get(position);

		String ringName = item.getTitle();
		if (StringUtils.isBlank(ringName)) {
			ringName = "";
		}
		else if (ringName.contains("_酷音铃声")) {
			// Cuts the title at the first occurrence of the suffix marker. For example,
			// "Name_酷音铃声x" becomes "Name".
			ringName = ringName.substring(0, ringName.indexOf("_酷音铃声"));
		}

		// title flags: 1 cool ring, 2 color ring, 4 new, 8 hot
		int flag = 0;
		// Only mode 0 adds the cool or colour-ring badge, and an item gets at most one of the two.
		// The hot and new badges are added in every mode. Example: a cool item that is also hot
		// and new gets 1 + 8 + 4 = 13.
		if (mode == 0) {
			if (item.isCoolRingRes() || forceCool) {
				flag += 1;
			} else {
				int nOpr = 0;
				ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
				// The operator stays 0 unless config is present and logged in. That value is then
				// used to ask whether the item can be set as a colour ring.
				if(config != null && config.isLogin()) {
					nOpr = config.getOperator();
				}
				if(item != null && item.isCanSetColorRing(nOpr)) {
					flag += 2;
				} 
			}
		}
		
		if (item.isHotIcon()) {
			flag += 8;
		}
		
		if (item.isNewIcon()) {
			flag += 4;
		}
		
		boolean smsRing = item.isSmsRing();
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		viewHolder.ringName.setRingTitle(ringName,
							flag,
							smsRing,
							configInfo != null && configInfo.isDiyRingUser2());
		
		String singer = RingItemAdapter.joinSingerAndDesc(item.mSinger, 
				item.mRingResDesc);
		viewHolder.singerText.setText(singer);
		
		boolean bPlaying = false;
		boolean bPreparing = false;
		PlayerService service = null;

		// Only the row at the playing index asks the player for its state. Every other row shows
		// the idle play icon.
		if (mPlayIndex == position) {
			service = MyApplication.getInstance().getPlayerService();
			if (service != null) {
				PlayState playState = service.player.getPlayState();
				bPlaying = playState == PlayState.PLAYING;
				bPreparing = playState == PlayState.PREPARE
						|| playState == PlayState.OPENING;
				// Local music items never show the loading state, even while preparing or opening.
				if(service.currentItem instanceof LocalMusicItem) {
					bPreparing = false;
				}
			}
		}

		if (bPlaying) {
			viewHolder.playButton.setPlayStatusIcon(R.drawable.cur_ring_stop);
			service = MyApplication.getInstance().getPlayerService();
			// The progress passed to the play button is the service's current playback position.
			int progress = service.getPosition();
			viewHolder.playButton.setPlayProgress(progress);
		}
		else if (bPreparing) {
			viewHolder.playButton.showLoading();
		}
		else {
			viewHolder.playButton.setPlayStatusIcon(R.drawable.cur_ring_play);
		}
		
		viewHolder.playButton.setPauseBgImg(R.drawable.cur_ring_stop);
		// New listeners are created on each bind, each holding this row's position and this
		// adapter.
		viewHolder.playButton.setOnClickListener(new PlayItemClickListener(this, position));

		viewHolder.selectLayout.setOnClickListener(new SetItemClickListener(this, position));
		viewHolder.downloadControl.setOnClickListener(new DownloadControlClickListener(this, position));
		convertView.setOnClickListener(new RowClickListener(this, position));
		
		// On API 14 and above the download panel slides in through MarginAnimation. On older
		// versions its bottom margin is set to 0 directly. The progress shown always starts at 0%
		// here and is then moved forward by updateDownloadProgress.
		if(position == this.mDownLoadingIndex) {
			if(RingListAdapter2.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				MarginAnimation HA = new MarginAnimation(viewHolder.downloadLayout);
				viewHolder.downloadLayoutParent.startAnimation(HA);
			} 
			else {
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)viewHolder.downloadLayoutParent.getLayoutParams();
				llp.bottomMargin = 0;
			}
			viewHolder.downloadProgressText.setText(PercentFormatter.formatPercent(0, 100));
			viewHolder.downloadProgressBar.setProgress(0);
			
			viewHolder.downloadLayoutParent.setVisibility(View.VISIBLE);
			// Remembers which row showed the panel, so that row animates closed once after it
			// stops being the downloading row.
			lastIndex = position;
			// State 1 shows the pause control. Any other state shows the start control.
			if(mDownLoadingState == 1) {
				viewHolder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
			}
			else {
				viewHolder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
			}
		} else {
			
			if(RingListAdapter2.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Only the row that last showed the panel plays the hide animation, and lastIndex
				// is then cleared to -1. Other rows are simply hidden.
				if(position == lastIndex) {
					lastIndex = -1;
					HideAnimation HA = new HideAnimation(viewHolder.downloadLayout);
					viewHolder.downloadLayoutParent.startAnimation(HA);
				} else {
					viewHolder.downloadLayoutParent.setVisibility(View.GONE);
				}
			}
			else {
				viewHolder.downloadLayoutParent.setVisibility(View.GONE);
			}
			
			// Resets the panel to 0 out of 100 so a recycled row does not keep another row's
			// progress.
			viewHolder.downloadProgressBar.setMax(100);
			viewHolder.downloadProgressBar.setProgress(0);
			viewHolder.downloadProgressText.setText(PercentFormatter.formatPercent(0, 100));
			viewHolder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
			
		}
		return convertView;
	}
	
	/**
	 * Returns Build.VERSION.SDK_INT, or 0 if reading it throws NumberFormatException.
	 */
	private static int getSdkVersion() {
		int version = 0;
		try {
			version = Build.VERSION.SDK_INT;
		}
		catch(NumberFormatException e) {
			version = 0;
		}
		return version;
	}
	
	@Override
	public void updateDownloadProgress(int progress, int total) {
		// Nothing happens when no row is downloading, which is a negative index.
		if(mDownLoadingIndex >= 0) {
			
			int nFirstVisibleItem = listView.getFirstVisiblePosition();
			// Converts the adapter position to a child index among the visible views, counting
			// header views. Example: downloading 10, first visible 8 and one header gives 10 - (8
			// - 1) = 3.
			int nIndex = mDownLoadingIndex - (nFirstVisibleItem - listView.getHeaderViewsCount());
			
			View listItem = listView.getChildAt(nIndex);
			// When the row is off screen, no child exists and the update is skipped. The row then
			// shows 0% when it is next bound.
			if(listItem != null) {
				Object tag = listItem.getTag();
				if(tag != null) {
					RingViewHolder viewHolder = (RingViewHolder)tag;
					
					viewHolder.downloadProgressText.setText(PercentFormatter.formatPercent(progress, total));
					// The max is set from total on each update, so the bar follows whatever scale
					// the caller uses.
					viewHolder.downloadProgressBar.setMax(total);
					viewHolder.downloadProgressBar.setProgress(progress);
					
				}
			}
		}
	}
	
	/**
	 * Replaces the data and redraws. Passing null leaves zero rows.
	 */
	public void setItems(List<RingResItem> ritems) {
		this.items = ritems;
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views, including the download panel, so updateDownloadProgress can
	 * reach them through the row's tag.
	 */
	private static final class RingViewHolder {
		public View itemLayout;
		public MultiLineTextView ringName;
		public PlayButton playButton;
		public View selectLayout;
		public TextView singerText;
		public View downloadLayoutParent;
		public View downloadLayout;
		public View downloadProgressLayout;
		public ImageView downloadControl;
		public TextView downloadProgressText;
		public ProgressBar downloadProgressBar;
	}
	
	private Context context;
	private List<RingResItem> items;
	
	/**
	 * Position of the row that last showed the download panel. The value -1 means none.
	 */
	private int lastIndex = -1;
	private int itemLayoutId = R.layout.set_ringtone_item2;
	/**
	 * Passed back unchanged to every listener callback so the receiver can tell which list a tap
	 * came from.
	 */
	public int listType;
	private int mode;
	private ListView listView;
	private boolean forceCool;
	
	/**
	 * Package-private so the separate click listener classes can read it. It may be null, and then
	 * taps are ignored.
	 */
	SelectMusicAdapter.OnPlayItemListener playItemListener;
}
