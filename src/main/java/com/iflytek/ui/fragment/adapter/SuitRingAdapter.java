/*
 * Feeds an ExpandableListView in which each group is a ring suit with four child rows, one per
 * ring type: color ring, incoming-call ring, alarm and SMS. Shared index state (playing, focused,
 * previously focused and status group) and a single download state and progress decide what each
 * bind shows; some setters refresh the list and others only store values. Clicks go through small
 * listeners cached in view tags, which carry the group, child and ring of the last bind to the
 * SuitActionListener. Every refresh re-expands all groups, so the list stays fully expanded.
 */
package com.iflytek.ui.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryhomeres.SuitItem.SuitRing;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.PlayerStateHelper;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.utility.ImageLoader;

import java.util.ArrayList;

/**
 * 铃声合辑的一级、二级列表数据适配器。
 */
public final class SuitRingAdapter extends BaseExpandableListAdapter
		implements OnScrollListener {

	/** 合辑列表数据 */
	public ArrayList<SuitItem> suitItems;

	/** 上一次的滚动状态 */
	private int scrollState = -1;
	/** 当前正在播放的Group索引 */
	public int playGroup = -1;
	/** 当前正在播放的Child索引 */
	public int playChild = -1;
	/** 当前操作面板的Group索引 */
	public int focusGroup = -1;
	/** 当前操作面板的Child索引 */
	public int focusChild = -1;
	/** 之前的操作面板的Group索引 */
	public int prevFocusGroup = -1;
	/** 之前的操作面板的Child索引 */
	public int prevFocusChild = -1;
	/** 当前设置成功、失败提示的Group索引 */
	public int statusGroup = -1;

	/** 当前正在播放的数据 */
	public PlayableItem playingItem;
	/** 展开列表 */
	private ExpandableListView listView;
	/**
	 * Must be an Activity: the constructor casts it to read display metrics, and it is later used
	 * to load strings and show tips.
	 */
	private Context context;
	/** 下载进度 */
	private int downloadProgress;
	/** 下载进度最大值 */
	private int downloadMax;
	/** 下载状态 */
	public int downloadState;
	/** 按钮和文字尺寸 */
	private int contentSize;
	/** 动作监听器 */
	private SuitActionListener actionListener;
	/** 彩铃标题 */
	private String colorRingLabel;

	/**
	 * 构造方法。
	 *
	 * @param suitItems
	 * @param context
	 * @param actionListener
	 * @param listView
	 */
	public SuitRingAdapter(ArrayList<SuitItem> suitItems, Context context,
			SuitActionListener actionListener, ExpandableListView listView) {
		super();

		this.suitItems = suitItems;
		this.context = context;
		this.actionListener = actionListener;
		this.listView = listView;
		// Registers the adapter as the list's scroll listener, replacing any listener set earlier,
		// so that refreshes can follow the end of a fling.
		this.listView.setOnScrollListener(this);

		downloadState = 0;

		// Converts 26 dp into pixels for the play button and its text; for example, a density of
		// 2.0 gives 52 px.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// 设置play_button和文字大小
		contentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				26.0f, displayMetrics);

		// The base label is loaded once and copied for each color ring row; getColorRingTitle
		// appends a suffix to the copy.
		colorRingLabel = this.context.getResources().getString(
				R.string.work_menu_colorring);
	}

	@Override
	public int getGroupCount() {
		// A null or empty list gives zero groups, so the list shows nothing and the expand loop in
		// notifyDataSetChanged does no work.
		if (suitItems == null || suitItems.isEmpty()) {
			return 0;
		}
		return suitItems.size();
	}

	/**
	 * Every group reports four rows, whatever the length of its ring list; getChildView maps each
	 * row index to a ring type.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// 固定4个二级列表项
		return 4;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return suitItems.get(groupPosition);
	}

	/**
	 * Returns the ring at this list index, while getChildView picks rings by type, so the ring
	 * returned here can differ from the one a row displays.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return suitItems.get(groupPosition).mRingList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// All children share id 0 and ids are declared unstable, so the list cannot tell rows
		// apart by id.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 一级项
		GroupHolder holder;
		// Inflation runs only for a new row; recycled rows reuse the holder stored in the view
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance())
					.inflate(com.iflytek.ringdiyclient.R.layout.suit_group_layout, null);
			holder = new GroupHolder();
			holder.tipView = convertView.findViewById(com.iflytek.ringdiyclient.R.id.suit_tip);
			holder.suitIcon = (SimpleDraweeView) convertView
					.findViewById(com.iflytek.ringdiyclient.R.id.suit_icon);
			holder.titleView = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.suit_title);
			holder.dividerView = convertView.findViewById(R.id.divider);
			holder.descView = (TextView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.suit_desc);
			holder.setButton = convertView.findViewById(com.iflytek.ringdiyclient.R.id.set_btn);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		// Only the first group shows the tip and hides its divider; recycled views need both
		// branches to reset what an earlier position set.
		if (groupPosition == 0) {
			holder.tipView.setVisibility(View.VISIBLE);
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.tipView.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.VISIBLE);
		}

		SuitItem suitItem = suitItems.get(groupPosition);

		ImageLoader.load(holder.suitIcon, suitItem.mSmallImageUrl);
		holder.titleView.setText(suitItem.mSuitName);
		holder.descView.setText(suitItem.mSuitDesc);

		// The set button keeps its listener in its own tag, so rebinding a recycled row updates
		// that listener instead of creating a new one.
		SetOneStepListener listener = (SetOneStepListener) holder.setButton
				.getTag();
		if (listener == null) {
			listener = new SetOneStepListener();
			holder.setButton.setTag(listener);
		}
		// The one-step set action is bound with child 0 and a null ring, so the receiver
		// identifies the suit by group index alone.
		listener.setRingPosition(groupPosition, 0, null);
		holder.setButton.setOnClickListener(listener);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 二级项
		RingHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance())
					.inflate(com.iflytek.ringdiyclient.R.layout.suit_ring_child_item_layout, null);
			holder = new RingHolder();
			// The shared work views (color ring, download, share, more, progress) are bound by
			// KuRingTabAdapter; the lines after it add the rows specific to this adapter.
			KuRingTabAdapter.bindWorkViews(holder, convertView);
			holder.ringLayout = convertView.findViewById(R.id.ring_layout);
			holder.titleView = (MultiLineTextView) convertView
					.findViewById(com.iflytek.ringdiyclient.R.id.ring_title);
			holder.playButton = (PlayButton) convertView
					.findViewById(com.iflytek.ringdiyclient.R.id.ring_play_btn);
			holder.statusIcon = (ImageView) convertView
					.findViewById(com.iflytek.ringdiyclient.R.id.ring_set_status);
			holder.ringIcon = (ImageView) convertView.findViewById(com.iflytek.ringdiyclient.R.id.ring_icon);
			convertView.setTag(holder);
		} else {
			holder = (RingHolder) convertView.getTag();
		}

		// 设置play_button和文字大小
		holder.playButton.setContentSize(contentSize);

		// Row 0 is the color ring, 1 the incoming-call ring, 2 the alarm and 3 the SMS ring. Each
		// case scans the whole ring list, so when several rings match a type, the last match's
		// bindings remain; when none matches, only the type icon and the button size are set.
		switch (childPosition) {
		// Unlike rows 1 to 3, the color ring row binds its action buttons only while it is
		// focused. It is also the only row that sets the color ring label text.
		case 0: {
			// 彩铃
			holder.ringIcon.setImageResource(com.iflytek.ringdiyclient.R.drawable.ringtype_colorring);
			// Checks the ring type directly, so the row matches by ring type rather than by its
			// index in the list.
			for (SuitRing ring : suitItems.get(groupPosition).mRingList) {
				if (ring.isColorring()) {
					updateStatusIcon(groupPosition, ring, holder);
					updatePlayButton(groupPosition, childPosition, holder.playButton);
					bindRingClicks(groupPosition, childPosition, ring, holder);

					if (isFocused(groupPosition, childPosition)) {
						updateDownloadView(holder, ring, groupPosition, childPosition);
						bindActionClicks(groupPosition, childPosition, ring, holder);
					} else {
						hideProgress(holder);
					}

					// Both the title and the color ring label are set on every bind, because
					// recycled rows may still hold text from another suit.
					holder.titleView.setMultiLineText(ring.mResName, 0, false, false);
					holder.colorRingView.setText(getColorRingTitle(ring));
				}
			}
			break;
		}
		// Rows 1 to 3 bind their action buttons on every bind, whether or not the row is focused;
		// only the download panel depends on focus.
		case 1: {
			// 来电铃声
			holder.ringIcon.setImageResource(com.iflytek.ringdiyclient.R.drawable.ringtype_ring);
			for (SuitRing ring : suitItems.get(groupPosition).mRingList) {
				if (ring.isPhoneRing()) {
					updateStatusIcon(groupPosition, ring, holder);
					bindActionClicks(groupPosition, childPosition, ring, holder);
					updatePlayButton(groupPosition, childPosition, holder.playButton);
					bindRingClicks(groupPosition, childPosition, ring, holder);

					if (isFocused(groupPosition, childPosition)) {
						updateDownloadView(holder, ring, groupPosition, childPosition);
					} else {
						hideProgress(holder);
					}

					holder.titleView.setMultiLineText(ring.mResName, 0, false, false);
				}
			}
			break;
		}
		case 2: {
			// 闹铃
			holder.ringIcon.setImageResource(com.iflytek.ringdiyclient.R.drawable.ringtype_alarm);
			for (SuitRing ring : suitItems.get(groupPosition).mRingList) {
				if (ring.isAlarm()) {
					updateStatusIcon(groupPosition, ring, holder);
					bindActionClicks(groupPosition, childPosition, ring, holder);
					updatePlayButton(groupPosition, childPosition, holder.playButton);
					bindRingClicks(groupPosition, childPosition, ring, holder);

					if (isFocused(groupPosition, childPosition)) {
						updateDownloadView(holder, ring, groupPosition, childPosition);
					} else {
						hideProgress(holder);
					}

					holder.titleView.setMultiLineText(ring.mResName, 0, false, false);
				}
			}
			break;
		}
		case 3: {
			// 短信铃声
			holder.ringIcon.setImageResource(com.iflytek.ringdiyclient.R.drawable.ringtype_sms);
			for (SuitRing ring : suitItems.get(groupPosition).mRingList) {
				if (ring.isSms()) {
					updateStatusIcon(groupPosition, ring, holder);
					bindActionClicks(groupPosition, childPosition, ring, holder);
					updatePlayButton(groupPosition, childPosition, holder.playButton);
					bindRingClicks(groupPosition, childPosition, ring, holder);

					if (isFocused(groupPosition, childPosition)) {
						updateDownloadView(holder, ring, groupPosition, childPosition);
					} else {
						hideProgress(holder);
					}

					holder.titleView.setMultiLineText(ring.mResName, 0, false, false);
				}
			}
			break;
		}
		}

		return convertView;
	}

	/**
	 * 绑定菜单、大按钮的点击监听器。
	 *
	 * @param groupPosition
	 * @param childPosition
	 * @param ring
	 * @param holder
	 */
	private void bindRingClicks(int groupPosition, int childPosition,
			SuitRing ring, RingHolder holder) {
		// 菜单弹出触发按钮
		OpenMenuListener menuListener = (OpenMenuListener) holder.ringLayout
				.getTag();
		// The row and play button each hold a reusable listener in their tag; each bind rewrites
		// its position and ring, because the view may now stand for a different row.
		if (menuListener == null) {
			menuListener = new OpenMenuListener();
			holder.ringLayout.setTag(menuListener);
		}
		menuListener.setRingPosition(groupPosition, childPosition, ring);
		holder.ringLayout.setOnClickListener(menuListener);

		// play_button点击监听器
		PlayBtnListener playListener = (PlayBtnListener) holder.playButton
				.getTag();
		if (playListener == null) {
			playListener = new PlayBtnListener();
			holder.playButton.setTag(playListener);
		}
		playListener.setRingPosition(groupPosition, childPosition, ring);
		holder.playButton.setOnClickListener(playListener);
	}

	/**
	 * 绑定菜单按钮的点击监听器。
	 *
	 * @param groupPosition
	 * @param childPosition
	 * @param ring
	 * @param holder
	 */
	private void bindActionClicks(int groupPosition, int childPosition,
			SuitRing ring, RingHolder holder) {
		// 设置为彩铃
		boolean canSetCR = false;
		// Only color ring rings can offer the set-color-ring action. An operator of 0 is passed
		// when no config exists or the user is not logged in, and the ring then decides whether
		// setting is allowed.
		if (ring.isColorring()) {
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			final int operator = configInfo != null && configInfo.isLogin() ? configInfo.getOperator()
					: 0;
			canSetCR = ring.isCanSetColorRing(operator);
		}
		// The color ring label hides when setting is not allowed, which is always the case on rows
		// 1 to 3.
		if (canSetCR) {
			SetCrListener l = (SetCrListener) holder.colorRingView.getTag();
			if (l == null) {
				l = new SetCrListener();
				holder.colorRingView.setTag(l);
			}
			l.setRingPosition(groupPosition, childPosition, ring);
			holder.colorRingView.setOnClickListener(l);
			holder.colorRingView.setVisibility(View.VISIBLE);
		} else {
			holder.colorRingView.setVisibility(View.GONE);
		}

		// 设为本地
		SetLocalRingListener localListener = (SetLocalRingListener) holder.downloadRingView
				.getTag();
		if (localListener == null) {
			localListener = new SetLocalRingListener();
			holder.downloadRingView.setTag(localListener);
		}
		localListener.setRingPosition(groupPosition, childPosition, ring);
		holder.downloadRingView.setOnClickListener(localListener);

		// 分享铃声
		ShareRingListener shareListener = (ShareRingListener) holder.shareView
				.getTag();
		if (shareListener == null) {
			shareListener = new ShareRingListener();
			holder.shareView.setTag(shareListener);
		}
		shareListener.setRingPosition(groupPosition, childPosition, ring);
		holder.shareView.setOnClickListener(shareListener);

		// 更多
		ShowMoreListener moreListener = (ShowMoreListener) holder.showMoreView
				.getTag();
		if (moreListener == null) {
			moreListener = new ShowMoreListener();
			holder.showMoreView.setTag(moreListener);
		}
		moreListener.setRingPosition(groupPosition, childPosition, ring);
		holder.showMoreView.setOnClickListener(moreListener);

		// 下载管理
		DownloadCtrlListener downloadCtrlListener = (DownloadCtrlListener) holder.downloadControl
				.getTag();
		if (downloadCtrlListener == null) {
			downloadCtrlListener = new DownloadCtrlListener();
			holder.downloadControl.setTag(downloadCtrlListener);
		}
		downloadCtrlListener.setRingPosition(groupPosition, childPosition, ring);
		holder.downloadControl.setOnClickListener(downloadCtrlListener);
	}

	/**
	 * 设置状态图标。
	 *
	 * @param groupPosition
	 * @param ring
	 * @param holder
	 */
	private void updateStatusIcon(int groupPosition, SuitRing ring,
			RingHolder holder) {
		// Status icons appear only in the group named by statusGroup; every other group hides
		// them.
		if (groupPosition == statusGroup) {
			// A status of 0 hides the icon, 1 shows success and 2 shows failure; any other value
			// leaves the icon as the recycled view had it.
			switch (ring.mSetStatus) {
			case 0:
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case 1:
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(com.iflytek.ringdiyclient.R.drawable.set_suit_status_success);
				break;
			case 2:
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(com.iflytek.ringdiyclient.R.drawable.set_suit_status_failed);
				break;
			}
		} else {
			holder.statusIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 生成带后缀说明的彩铃标题。
	 *
	 * @param ring
	 */
	private String getColorRingTitle(SuitRing ring) {
		// For a cool ring resource, DIY ring users get the free suffix and everyone else gets the
		// VIP-free suffix; other rings keep the plain label.
		String colorRingTitle = colorRingLabel;
		if (ring != null && ring.isCoolRingRes()) {
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			boolean isDiyRingUser = configInfo != null && configInfo.isDiyRingUser2();
			if (isDiyRingUser) {
				colorRingTitle += context.getString(R.string.free_sign);
			} else {
				colorRingTitle += context.getString(R.string.vip_free_sign);
			}
		}
		return colorRingTitle;
	}

	/**
	 * Rows are not selectable; all interaction goes through the click listeners bound on their
	 * inner views.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 不可点击
		return false;
	}

	/**
	 * 设置播放位置。
	 *
	 * @param groupPosition
	 * @param childPosition
	 */
	public void setPlayingPosition(int groupPosition, int childPosition) {
		// Stores the playing position without refreshing, so callers must refresh the list
		// themselves to update the play buttons.
		playGroup = groupPosition;
		playChild = childPosition;
	}

	/**
	 * 更新播放按钮状态。
	 *
	 * @param groupPosition
	 * @param childPosition
	 * @param button
	 */
	private void updatePlayButton(int groupPosition, int childPosition,
			PlayButton button) {
		if (button != null) {
			boolean show = false;
			boolean loading = false;
			// Only the row at playGroup and playChild is checked against the player service; every
			// other row shows the idle play icon.
			if (groupPosition == playGroup && childPosition == playChild
					&& playingItem != null) {
				PlayerService service = MyApplication.getInstance()
						.getPlayerService();
				if (service != null) {
					PlayableItem item = service.currentItem;
					PlayState state = service.player.getPlayState();
					// Both checks compare playingItem with the service's current item by
					// reference, so a different instance of the same ring counts as not playing.
					show = state == PlayState.PLAYING && playingItem == item;
					loading = playingItem == item
							&& (state == PlayState.PREPARE || state == PlayState.OPENING);
					// Local music items never show the loading state, even while the player is
					// preparing or opening.
					if (item instanceof LocalMusicItem) {
						loading = false;
					}
				}
			}
			// show can be true only when the service was non-null above, so asking the service
			// again for the position is covered by that check.
			if (show) {
				button.showPlaying(MyApplication.getInstance().getPlayerService()
						.getPosition());
			} else {
				if (loading) {
					button.showLoading();
				} else {
					button.setPlayStatusIcon(R.drawable.cur_ring_play);
				}
			}
			// The pause background is set on every bind, whichever of the three states was chosen.
			button.setPauseBgImg(R.drawable.cur_ring_stop);
		}
	}

	/**
	 * 隐藏下载进度信息。
	 *
	 * @param holder
	 */
	private static void hideProgress(KuRingTabAdapter.WorkViewHolder holder) {
		// Hides the whole business area, which covers both the menu and the download panel, for
		// rows that are not focused.
		holder.businessLayout.setVisibility(View.GONE);
	}

	/**
	 * 更新下载进度视图。
	 *
	 * @param holder
	 * @param item
	 * @param groupPosition
	 * @param childPosition
	 */
	private void updateDownloadView(KuRingTabAdapter.WorkViewHolder holder, SuitRing item,
			int groupPosition, int childPosition) {
		// A state of 0 shows the action menu, 1 shows progress with a pause control, and 2 shows
		// the download panel with a start control; any other value leaves the views unchanged.
		switch (downloadState) {
		case 0:
			holder.businessLayout.setVisibility(View.VISIBLE);
			holder.menuLayout.setVisibility(View.VISIBLE);
			holder.downloadLayout.setVisibility(View.GONE);
			holder.downloadProgressLayout.setVisibility(View.GONE);
			// The tip anchored on the color ring label is shown only for a focused cool ring
			// resource.
			if (isFocused(groupPosition, childPosition)) {
				if (item != null && item.isCoolRingRes()) {
					TipHelper.watchLayoutForTip(context, holder.colorRingView,
							holder.colorRingView, true);
				}
			}
			break;

		// Progress comes from setDownloadProgress; for example, current 30 and max 120 set the
		// bar's max to 120 and its progress to 30, and the same pair is passed to PercentFormatter
		// for the text.
		case 1:
			holder.businessLayout.setVisibility(View.VISIBLE);
			holder.menuLayout.setVisibility(View.GONE);
			holder.downloadLayout.setVisibility(View.VISIBLE);
			holder.downloadProgressLayout.setVisibility(View.VISIBLE);
			holder.downloadProgressText.setText(PercentFormatter.formatPercent(
					downloadProgress, downloadMax));
			holder.downloadProgressBar.setMax(downloadMax);
			holder.downloadProgressBar.setProgress(downloadProgress);
			holder.downloadControl
					.setImageResource(R.drawable.btn_download_control_pause);
			break;

		// In the paused state the text and bar are not rewritten, so they keep the last values
		// drawn while downloading.
		case 2:
			holder.businessLayout.setVisibility(View.VISIBLE);
			holder.menuLayout.setVisibility(View.GONE);
			holder.downloadLayout.setVisibility(View.VISIBLE);
			holder.downloadProgressLayout.setVisibility(View.VISIBLE);
			holder.downloadControl
					.setImageResource(R.drawable.btn_download_control_start);
			break;
		}
	}

	/**
	 * 设置下载进度。
	 *
	 * @param current
	 * @param maxProcess
	 */
	public void setDownloadProgress(int current, int maxProcess) {
		// Values are stored even when nothing is focused, but the list refreshes only when both
		// focus indices are set.
		downloadProgress = current;
		downloadMax = maxProcess;
		if (focusGroup >= 0 && focusChild >= 0) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 判断是否为选定项。
	 *
	 * @param groupPosition
	 * @param childPosition
	 * @return
	 */
	private boolean isFocused(int groupPosition, int childPosition) {
		return groupPosition == focusGroup && childPosition == focusChild;
	}

	/**
	 * 设置下载状态。
	 *
	 * @param status
	 */
	public void setDownloadState(int status) {
		// Refreshes only when the state actually changes, so repeated calls with the same state
		// cost nothing.
		if (downloadState != status) {
			downloadState = status;
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置操作项的Group索引。
	 *
	 * @param group
	 */
	public void setFocusGroup(int group) {
		// Does not refresh the list; setFocusChild does that, so call this first when moving focus
		// to another group.
		prevFocusGroup = focusGroup;
		focusGroup = group;
	}

	/**
	 * 设置操作项的Child索引。
	 *
	 * @param child
	 */
	public void setFocusChild(int child) {
		// Changing focus always resets the download state to 0, so the newly focused row opens on
		// its action menu.
		prevFocusChild = focusChild;
		focusChild = child;
		downloadState = 0;
		notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The field starts at -1, so the first change to idle triggers a refresh.
		int old = this.scrollState;
		this.scrollState = scrollState;
		// Refreshes when scrolling settles after a fling (fling to idle) and skips a plain drag
		// release (touch scroll to idle).
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& old != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// 如果滑动之后状态变成IDLE则更新一次
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The base refresh runs first, then every group is expanded again so that no suit can stay
		// collapsed.
		super.notifyDataSetChanged();

		// 每次更新之后都展开所有一级项目
		int groupCount = getGroupCount();
		if (listView != null) {
			for (int i = 0; i < groupCount; i++) {
				listView.expandGroup(i);
			}
		}
	}

	// -------------------------------------------------

	/**
	 * 动作项的基本点击监听器。
	 */
	private abstract class RingClickListener implements OnClickListener {
		/** Group索引 */
		public int groupPos;
		/** Child索引 */
		public int childPos;
		/** 铃声数据 */
		public SuitRing ring;

		/**
		 * Called on each bind, because recycled views carry listeners whose group, child and ring
		 * belong to their previous row.
		 */
		public final void setRingPosition(final int groupPosition,
				final int childPosition, SuitRing ring) {
			groupPos = groupPosition;
			childPos = childPosition;
			this.ring = ring;
		}
	}

	// -------------------------------------------------

	private final class OpenMenuListener extends RingClickListener {
		@Override
		public void onClick(View view) {
			// When the menu is already open on this same row and nothing is playing, the tap only
			// toggles the menu. In every other case it also starts playback, with changeFocus set
			// to false.
			if (actionListener != null) {
				if (focusChild != -1) {
					boolean playing = PlayerStateHelper.hasActivePlayback();
					if (!playing && focusChild == childPos && focusGroup != -1
							&& focusGroup == groupPos) {
						// 只修改菜单状态
						actionListener.onClickOpenMenu(groupPos, childPos, ring);
					} else {
						// 修改菜单状态，并播放
						actionListener.onClickOpenMenu(groupPos, childPos, ring);
						actionListener.onClickPlayBtn(groupPos, childPos, ring, false);
					}
				} else {
					// 修改菜单状态，并播放
					actionListener.onClickOpenMenu(groupPos, childPos, ring);
					actionListener.onClickPlayBtn(groupPos, childPos, ring, false);
				}
			}
		}
	}

	// -------------------------------------------------

	private final class PlayBtnListener extends RingClickListener {
		@Override
		public void onClick(View view) {
			if (actionListener != null) {
				// The play button passes true for changeFocus, unlike a tap on the row, which
				// passes false.
				actionListener.onClickPlayBtn(groupPos, childPos, ring, true);
			}
		}
	}

	// -------------------------------------------------

	private final class SetCrListener extends RingClickListener {
		@Override
		public void onClick(View view) {
			if (actionListener != null) {
				actionListener.onClickSetCR(groupPos, childPos, ring);
			}
		}
	}

	// -------------------------------------------------

	private final class SetLocalRingListener extends RingClickListener {
		@Override
		public void onClick(View view) {
			if (actionListener != null) {
				actionListener.onClickSetLocalRing(groupPos, childPos, ring);
			}
		}
	}

	// -------------------------------------------------

	private final class ShareRingListener extends RingClickListener {
		@Override
		public void onClick(View view) {
			if (actionListener != null) {
				actionListener.onClickShareRing(groupPos, childPos, ring);
			}
		}
	}

	// -------------------------------------------------

	private final class ShowMoreListener extends RingClickListener {
		@Override
		public void onClick(View view) {
			if (actionListener != null) {
				actionListener.onClickShowMore(groupPos, childPos, ring);
			}
		}
	}

	// -------------------------------------------------

	private final class DownloadCtrlListener extends RingClickListener {
		@Override
		public void onClick(View view) {
			if (actionListener != null) {
				// Reports group, child and ring to the action listener; pause or resume is decided
				// by the receiver, not here.
				actionListener.onClickDownloadCtrl(groupPos, childPos, ring);
			}
		}
	}

	// -------------------------------------------------

	private final class SetOneStepListener extends RingClickListener {
		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickSetOneStep(groupPos, childPos, ring);
			}
		}
	}

	// -------------------------------------------------

	private final class GroupHolder {
		public SimpleDraweeView suitIcon;
		public TextView titleView;
		public View tipView;
		public TextView descView;
		public View setButton;
		public View dividerView;
	}

	// -------------------------------------------------

	private final class RingHolder extends KuRingTabAdapter.WorkViewHolder {
		public View ringLayout;
		public MultiLineTextView titleView;
		public PlayButton playButton;
		public ImageView statusIcon;
		public ImageView ringIcon;
	}

	/**
	 * 监听动作和构建UI的业务监听。
	 */
	public interface SuitActionListener {

		void onClickOpenMenu(int groupPosition, int childPosition,
				SuitRing ring);

		/**
		 * changeFocus is true when the play button itself is tapped and false when playback starts
		 * from a row tap in OpenMenuListener.
		 */
		void onClickPlayBtn(int groupPosition, int childPosition,
				SuitRing ring, boolean changeFocus);

		void onClickSetCR(int groupPosition, int childPosition, SuitRing ring);

		void onClickSetLocalRing(int groupPosition, int childPosition,
				SuitRing ring);

		void onClickShareRing(int groupPosition, int childPosition, SuitRing ring);

		void onClickShowMore(int groupPosition, int childPosition, SuitRing ring);

		void onClickDownloadCtrl(int groupPosition, int childPosition,
				SuitRing ring);

		/**
		 * Sent from the group's set button with child 0 and a null ring, so implementations must
		 * not read the ring.
		 */
		void onClickSetOneStep(int groupPosition, int childPosition,
				SuitRing ring);
	}
}
