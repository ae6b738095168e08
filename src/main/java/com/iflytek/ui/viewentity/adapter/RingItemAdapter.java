/*
 * Binds a list of ring items to rows in which the selected row expands into an action panel and
 * the others collapse back to their index number. Callers drive it through selectSelectedPosition
 * or setPlayingPosition, which move the selection, plus setDownloadState and setDownloadProgress,
 * which switch the expanded panel between its menu and a download progress bar. getView reads the
 * shared selection, playing and download fields on every rebind. Button listeners are cached on
 * their views and retargeted with update, so a recycled row reports the item it now shows. All
 * clicks are forwarded to a RingItemActionListener along with this adapter's category tag.
 */
package com.iflytek.ui.viewentity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.PlayerStateHelper;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * Rows are inflated with a null parent, so the lint warning about inflating without a root is
 * suppressed.
 */
@SuppressLint("InflateParams")
public final class RingItemAdapter extends BaseAdapter {
	/**
	 * Text color for the index numbers of the first three rows; every other row uses grayColor.
	 */
	private static int highlightColor = Color.parseColor("#f2438c");
	private static int grayColor = Color.parseColor("#999999");

	/**
	 * A null context falls back to the application instance. The inflater is always built from the
	 * application instance, whichever context is passed. The adapter starts with no selection and
	 * no download in progress.
	 */
	public RingItemAdapter(List<RingResItem> items, Context context,
			ListView listView, RingItemActionListener actionListener,
			CategoryTagProvider categoryTagProvider, Object categoryTag,
			String sourceName) {
		this.items = items;
		this.context = context;
		if (this.context == null) {
			this.context = MyApplication.getInstance();
		}
		this.listView = listView;
		inflater = LayoutInflater.from(MyApplication.getInstance());
		downloadState = DOWNLOAD_STATE_NONE;
		this.actionListener = actionListener;
		this.categoryTagProvider = categoryTagProvider;
		this.categoryTag = categoryTag;
		this.sourceName = sourceName;

		colorRingLabel = this.context.getResources().getString(
				R.string.work_menu_colorring);
		colorRingWithNubLabel = this.context.getResources().getString(
				R.string.work_menu_colorring_with_nub);

		// setCompoundDrawables draws a drawable using its own bounds, so the icon is sized to 16dp
		// square here, once. getView can then reuse it on every row.
		playTimesIcon = this.context.getResources().getDrawable(
				R.drawable.play_times_icon);
		playTimesIcon.setBounds(0, 0, DensityUtils.dipToPx(16.0F, this.context),
				DensityUtils.dipToPx(16.0F, this.context));
	}

	/**
	 * Receives every button action from a row. Each call carries the row position, the item bound
	 * to it and this adapter's category tag, so one listener can serve several adapters.
	 */
	public static interface RingItemActionListener {
		public void onClickOpen(RingItemAdapter adapter, int position,
				RingResItem item, Object tag);

		public void onClickPlay(RingItemAdapter adapter, int position,
				RingResItem item, Object tag);

		public void onClickSetColorRing(RingItemAdapter adapter, int position,
				RingResItem item, Object tag);

		public void onClickDownload(RingItemAdapter adapter, int position,
				RingResItem item, Object tag);

		public void onClickShare(RingItemAdapter adapter, int position,
				RingResItem item, Object tag);

		public void onClickComment(RingItemAdapter adapter, int position,
				RingResItem item, Object tag);

		public void onClickDownloadCtrl(RingItemAdapter adapter, int position,
				RingResItem item, Object tag);

		public void onClickOnlyDownload(RingItemAdapter adapter, int position,
				RingResItem item, Object tag);
	}

	/**
	 * Lets several adapters share one notion of which category is open. An adapter expands its
	 * selected row only while the tag returned here is this adapter's own tag.
	 */
	public static interface CategoryTagProvider {
		public Object getOpenningCategoryTag();
	}

	/**
	 * The old selection is kept in lastAnimatedPosition so the following rebind can run the
	 * collapse animation on that row.
	 */
	public void selectSelectedPosition(int position) {
		lastAnimatedPosition = selectedPosition;
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * The selection follows the playing row. The download state is reset only when the row
	 * actually changes, so a new row never shows the previous row's download bar. Replaying the
	 * same row keeps its current download panel.
	 */
	public void setPlayingPosition(int position) {
		this.playingPosition = position;

		if (selectedPosition != position) {
			lastAnimatedPosition = selectedPosition;
			selectedPosition = position;
			downloadState = DOWNLOAD_STATE_NONE;
		}

		notifyDataSetChanged();
	}

	/**
	 * Rebinds only when the state really changes, so repeated calls with the same value cost
	 * nothing.
	 */
	public void setDownloadState(int value) {
		if (downloadState != value) {
			downloadState = value;
			notifyDataSetChanged();
		}
	}

	/**
	 * The tags are compared by reference, not with equals. categoryTagProvider must be non-null,
	 * because it is dereferenced on every call.
	 */
	private boolean isCategoryOpenAt(int idx) {
		Object openingTag = this.categoryTagProvider.getOpenningCategoryTag();
		return idx == selectedPosition && openingTag == this.categoryTag;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView shows nothing and does not fail.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	/**
	 * Row ids are simply positions, so an id is not stable if the list is reordered.
	 */
	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Returns the platform API level that getView uses to choose between animated and immediate
	 * layout changes.
	 */
	public static int getSdkVersion() {
		int version = 0;
		try {
            version = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }
		return version;
	}

	/**
	 * The three panel modes for the selected row: the action menu, an active download with a pause
	 * control, and a paused download with a resume control.
	 */
	public static final int DOWNLOAD_STATE_NONE = 0;
	public static final int DOWNLOAD_STATE_DOWNLOADING = 1;
	public static final int DOWNLOAD_STATE_DOWNLOADPAUSE = 2;

	/**
	 * Applies only to the selected row. Other rows ignore it.
	 */
	public int downloadState;

	/**
	 * The row whose play button may show playing or preparing state, checked together with
	 * playingItem in getView.
	 */
	private int playingPosition;

	/**
	 * A tap on a row's title either opens the row and starts playback, or only opens it. Playback
	 * also starts when nothing is selected, when something is already playing, or when a different
	 * row is tapped. Re-tapping the already-selected row while nothing plays only reports the
	 * open.
	 */
	private class OpenClickListener extends ItemClickListener {
		public OpenClickListener(int position, RingResItem ringItem) {
			super(position, ringItem);
		}

		@Override
		public final void onClick(View v) {
			if (actionListener != null) {
				if (selectedPosition == -1
						|| PlayerStateHelper.hasActivePlayback()
						|| selectedPosition != position) {
					actionListener.onClickOpen(RingItemAdapter.this, position,
							ringItem, categoryTag);
					actionListener.onClickPlay(RingItemAdapter.this, position,
							ringItem, categoryTag);
				} else {
					actionListener.onClickOpen(RingItemAdapter.this, position,
							ringItem, categoryTag);
				}
			}
		}
	}

	/**
	 * A base for every row listener. Because position and item can change, one instance can stay
	 * attached to a recycled view across rebinds instead of being allocated again.
	 */
	private abstract class ItemClickListener implements OnClickListener {
		protected int position;
		protected RingResItem ringItem;

		public ItemClickListener(int position, RingResItem ringItem) {
			this.position = position;
			this.ringItem = ringItem;
		}

		public final void update(int position, RingResItem ringItem) {
			this.position = position;
			this.ringItem = ringItem;
		}
	}

	private class PlayClickListener extends ItemClickListener {
		public PlayClickListener(int position, RingResItem ringItem) {
			super(position, ringItem);
		}

		@Override
		public final void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickPlay(RingItemAdapter.this, position, ringItem,
						categoryTag);
			}
		}
	}

	private class SetColorRingClickListener extends ItemClickListener {
		public SetColorRingClickListener(int position, RingResItem ringItem) {
			super(position, ringItem);
		}

		@Override
		public final void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickSetColorRing(RingItemAdapter.this, position,
						ringItem, categoryTag);
			}
		}
	}

	private class DownloadClickListener extends ItemClickListener {
		public DownloadClickListener(int position, RingResItem ringItem) {
			super(position, ringItem);
		}

		@Override
		public final void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickDownload(RingItemAdapter.this, position,
						ringItem, categoryTag);
			}
		}
	}

	private class ShareClickListener extends ItemClickListener {
		public ShareClickListener(int position, RingResItem ringItem) {
			super(position, ringItem);
		}

		@Override
		public final void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickShare(RingItemAdapter.this, position, ringItem,
						categoryTag);
			}
		}
	}

	private class CommentClickListener extends ItemClickListener {
		public CommentClickListener(int position, RingResItem ringItem) {
			super(position, ringItem);
		}

		@Override
		public final void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickComment(RingItemAdapter.this, position,
						ringItem, categoryTag);
			}
		}
	}

	private class DownloadCtrlClickListener extends ItemClickListener {
		public DownloadCtrlClickListener(int position, RingResItem ringItem) {
			super(position, ringItem);
		}

		@Override
		public final void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickDownloadCtrl(RingItemAdapter.this, position,
						ringItem, categoryTag);
			}
		}
	}

	private class OnlyDownloadClickListener extends ItemClickListener {
		public OnlyDownloadClickListener(int position, RingResItem ringItem) {
			super(position, ringItem);
		}

		@Override
		public final void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickOnlyDownload(RingItemAdapter.this, position,
						ringItem, categoryTag);
			}
		}
	}

	/**
	 * False when no config is loaded yet. The config state is read on every call, so it always
	 * reflects the current user.
	 */
	private static boolean isDiyRingUser() {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		return configInfo != null && configInfo.isDiyRingUser2();
	}

	/**
	 * Each view is looked up once when a row is inflated and kept in a ViewHolder on the row's
	 * tag. Later passes only rebind listeners, text, play state and the expanded panel for the row
	 * at this position.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ringitem, null);
			holder = new ViewHolder();

			holder.titleLayout = convertView.findViewById(R.id.ringitem_title_layout);
			holder.indexText = (TextView) convertView.findViewById(R.id.ringitem_index);
			holder.playTimesText = (TextView) convertView.findViewById(R.id.play_times);
			holder.playButton = (PlayButton) convertView
					.findViewById(R.id.ringitem_play_btn);
			holder.singerText = (TextView) convertView
					.findViewById(R.id.ringitem_singer);
			holder.titleView = (MultiLineTextView) convertView
					.findViewById(R.id.ringitem_title);

			holder.businessLayout = convertView
					.findViewById(R.id.work_business_layout);
			holder.menuLayout = convertView.findViewById(R.id.work_menu_layout);
			holder.colorRingButton = (TextView) convertView
					.findViewById(R.id.work_set_colorring);
			holder.downloadRingButton = convertView.findViewById(R.id.work_set_download_ring);
			holder.downloadButton = (TextView) convertView
					.findViewById(R.id.work_set_download);
			holder.shareButton = (TextView) convertView.findViewById(R.id.work_set_share);
			holder.showMoreButton = convertView.findViewById(R.id.work_show_more);

			holder.downloadLayout = convertView
					.findViewById(R.id.work_download_layout);
			holder.downloadProgressLayout = convertView
					.findViewById(R.id.work_downloadprogress_layout);
			holder.downloadControlButton = (ImageView) convertView
					.findViewById(R.id.work_download_control);
			holder.downloadProgressText = (TextView) convertView
					.findViewById(R.id.work_download_progress_text);
			holder.downloadProgressBar = (ProgressBar) convertView
					.findViewById(R.id.work_download_progressdlg_pb);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RingResItem ringItem = items.get(position);

		// Positions are zero-based, so the index shown to the user starts at 1.
		holder.indexText.setText(String.valueOf(position + 1));
		holder.playTimesText.setText(CountFormatter.formatCountText(ringItem.mPlayCount));
		holder.playTimesText.setCompoundDrawables(null, playTimesIcon, null, null);

		switch (position) {
		case 0:
		case 1:
		case 2:
			holder.indexText.setTextColor(highlightColor);
			break;
		default:
			holder.indexText.setTextColor(grayColor);
		}

		// Position 999 shows as "1000". From four digits onward the index uses a smaller text size
		// so it fits.
		if (position >= 999) {
			holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else {
			holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

		// item
		EmptyClickListener2 emptyListener = (EmptyClickListener2) convertView
				.getTag(R.id.adapter_clike_listener_tag);
		if (emptyListener == null) {
			emptyListener = new EmptyClickListener2();
			convertView.setOnClickListener(emptyListener);
		}

		// 打开底部操作菜单
		OpenClickListener optionClickListener = (OpenClickListener) holder.titleLayout
				.getTag(R.id.adapter_clike_listener_tag);
		if (optionClickListener == null) {
			optionClickListener = new OpenClickListener(position, ringItem);
			holder.titleLayout.setTag(R.id.adapter_clike_listener_tag,
					optionClickListener);
		} else {
			optionClickListener.update(position, ringItem);
		}
		holder.titleLayout.setOnClickListener(optionClickListener);

		// 播放按钮
		PlayClickListener btnClickListener = (PlayClickListener) holder.playButton
				.getTag(R.id.adapter_clike_listener_tag);
		if (btnClickListener == null) {
			btnClickListener = new PlayClickListener(position, ringItem);
			holder.playButton.setTag(R.id.adapter_clike_listener_tag, btnClickListener);
		} else {
			btnClickListener.update(position, ringItem);
		}
		holder.playButton.setOnClickListener(btnClickListener);

		// Only the selected row gets live action listeners. Each button is shown only when the
		// item allows that action.
		if (selectedPosition == position)// 展开
		{
			if (canSetColorRing(ringItem)) {
				SetColorRingClickListener clickListener = (SetColorRingClickListener) holder.colorRingButton
						.getTag(R.id.adapter_clike_listener_tag);
				if (clickListener == null) {
					clickListener = new SetColorRingClickListener(position,
							ringItem);
					holder.colorRingButton.setOnClickListener(clickListener);
					holder.colorRingButton.setTag(R.id.adapter_clike_listener_tag,
							clickListener);
				} else {
					clickListener.update(position, ringItem);
					holder.colorRingButton.setOnClickListener(clickListener);
				}
				holder.colorRingButton.setVisibility(View.VISIBLE);
			} else {
				holder.colorRingButton.setVisibility(View.GONE);
			}

			if (ringItem.isCanSetLocal()) {
				DownloadClickListener clickListener = (DownloadClickListener) holder.downloadRingButton
						.getTag(R.id.adapter_clike_listener_tag);
				if (clickListener == null) {
					clickListener = new DownloadClickListener(position,
							ringItem);
					holder.downloadRingButton.setOnClickListener(clickListener);
					holder.downloadRingButton.setTag(R.id.adapter_clike_listener_tag,
							clickListener);
				} else {
					clickListener.update(position, ringItem);
					holder.downloadRingButton.setOnClickListener(clickListener);
				}
				holder.downloadRingButton.setVisibility(View.VISIBLE);
			} else {
				holder.downloadRingButton.setVisibility(View.GONE);
			}

			// This listener lives in the download button's plain tag, not under the listener key.
			// The button is shown only when download buttons are switched on and the item can be
			// stored locally.
			if (showDownloadButtons && ringItem.isCanSetLocal()) {
				OnlyDownloadClickListener downloadClickListener = (OnlyDownloadClickListener) holder.downloadButton
						.getTag();
				if (downloadClickListener != null) {
					downloadClickListener.update(position, ringItem);
				} else {
					downloadClickListener = new OnlyDownloadClickListener(
							position, ringItem);
					holder.downloadButton.setTag(downloadClickListener);
				}
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setOnClickListener(downloadClickListener);
			} else {
				holder.downloadButton.setVisibility(View.GONE);
			}
			if (ringItem.isCanShare()) {
				ShareClickListener clickListener = (ShareClickListener) holder.shareButton
						.getTag(R.id.adapter_clike_listener_tag);
				if (clickListener == null) {
					clickListener = new ShareClickListener(position, ringItem);
					holder.shareButton.setOnClickListener(clickListener);
					holder.shareButton.setTag(R.id.adapter_clike_listener_tag,
							clickListener);
				} else {
					clickListener.update(position, ringItem);
					holder.shareButton.setOnClickListener(clickListener);
				}
				holder.shareButton.setVisibility(View.VISIBLE);
			} else {
				holder.shareButton.setVisibility(View.GONE);
			}

			// The show-more button always gets a listener in an expanded row, with no capability
			// check, and it reports a comment action.
			CommentClickListener clickListener = (CommentClickListener) holder.showMoreButton
					.getTag(R.id.adapter_clike_listener_tag);
			if (clickListener == null) {
				clickListener = new CommentClickListener(position, ringItem);
				holder.showMoreButton.setOnClickListener(clickListener);
				holder.showMoreButton.setTag(R.id.adapter_clike_listener_tag, clickListener);
			} else {
				clickListener.update(position, ringItem);
				holder.showMoreButton.setOnClickListener(clickListener);
			}

			DownloadCtrlClickListener dctrlClickListener = (DownloadCtrlClickListener) holder.downloadControlButton
					.getTag(R.id.adapter_clike_listener_tag);
			if (dctrlClickListener == null) {
				dctrlClickListener = new DownloadCtrlClickListener(position,
						ringItem);
				holder.downloadControlButton.setOnClickListener(dctrlClickListener);
				holder.downloadControlButton.setTag(R.id.adapter_clike_listener_tag,
						dctrlClickListener);
			} else {
				dctrlClickListener.update(position, ringItem);
				holder.downloadControlButton.setOnClickListener(dctrlClickListener);
			}
		} else if (holder != null) {
			holder.menuLayout.setOnClickListener(null);
			holder.colorRingButton.setOnClickListener(null);
			holder.downloadRingButton.setOnClickListener(null);
			holder.shareButton.setOnClickListener(null);
			holder.showMoreButton.setOnClickListener(null);
			holder.downloadProgressLayout.setOnClickListener(null);

			holder.downloadControlButton.setOnClickListener(null);
			if (holder.downloadProgressText != null) {
				holder.downloadProgressText.setOnClickListener(null);
			}
		}

		// 显示列表项文字描述
		holder.singerText.setText(joinSingerAndDesc(ringItem.mSinger,
				ringItem.mRingResDesc));
		// getItemType combines the ring kind and the hot/new badges into one number that the title
		// view uses for its decorations.
		holder.titleView.setRingTitle(ringItem.getTitle(), getItemType(ringItem),
				ringItem.isSmsRing(), isDiyRingUser());

		// 显示当前正在播放的铃声的播放状态
		PlayerService playerService = null;
		// The play button shows playing or preparing only when all three hold: this row is the
		// playing position, playingItem is the same object as the service's current item, and the
		// service exists. Otherwise it shows the start icon.
		boolean isPlaying = false;
		boolean isPreparing = false;
		if (playingItem != null && playingPosition == position
				&& (playerService = MyApplication.getInstance()
						.getPlayerService()) != null) {
			PlayableItem currentItem = playerService.currentItem;
			PlayState state = playerService.player.getPlayState();

			isPlaying = playingItem == currentItem
					&& state == PlayState.PLAYING;

			isPreparing = playingItem == currentItem
					&& (state == PlayState.PREPARE || state == PlayState.OPENING);

			// A local music item never shows the preparing state, even while the player is opening
			// or preparing.
			if (currentItem instanceof LocalMusicItem) {
				isPreparing = false;
			}
		}
		if (isPlaying) {
			holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_pause_normal);
			int curPosi = MyApplication.getInstance().getPlayerService()
					.getPosition();
			holder.playButton.showPlayProgress(curPosi);
		} else if (isPreparing) {
			holder.playButton.showPreparing();
		} else {
			holder.playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
		}
		holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);

		// The expanded panel is drawn only when this row is selected and this adapter's category
		// is the open one. Otherwise the row collapses, even if it is selected.
		if (isCategoryOpenAt(position)) {
			if (ringItem != null) {
				// 设置为彩铃按钮的文本
				TextView ringBtnView = holder.colorRingButton;
				String ringBtnText = colorRingLabel;
				// When the item can be set as a color ring and has a non-blank DIY count other
				// than "0", the label becomes the with-count template, filled with the formatted
				// count.
				if (canSetColorRing(ringItem)) {
					if (!StringUtils.isBlank(ringItem.mDiyRingCount)
							&& !"0".equals(ringItem.mDiyRingCount)) {
						ringBtnText = String.format(colorRingWithNubLabel,
								CountFormatter
										.formatCountWhole(ringItem.mDiyRingCount));
					}
				}
				// Odd types are exactly the cool ring items, since getItemType starts cool rings
				// at 1 and color rings at 2 and only adds 4 or 8. For example, a cool ring that is
				// both hot and new gives 1 + 8 + 4 = 13, so its label gets a suffix: a free sign
				// for DIY members and a VIP free sign for other users.
				int type = getItemType(ringItem);
				switch (type) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 9:
				case 11:
				case 13:
					if (isDiyRingUser()) {
						// DIY会员
						ringBtnText = ringBtnText
								+ context.getString(R.string.free_sign);
					}else{
						ringBtnText = ringBtnText
								+ context.getString(R.string.vip_free_sign);
					}
					break;
				default:
					break;
				}
				ringBtnView.setText(ringBtnText);

				if (showDownloadButtons) {
					new DownloadCache();
					// A ring counts as downloaded if a file exists for either its audio URL or its
					// AAC URL. Only when both checks fail does the button stay enabled with the
					// "下载" (download) label.
					if (!DownloadCache.isDownloaded(context,
							RingListAdapter.buildRingFileName(ringItem, ringItem.getAudioUrl()))) {
						new DownloadCache();
						if (!DownloadCache.isDownloaded(context,
								RingListAdapter.buildRingFileName(ringItem,
										ringItem.getAACUrl()))) {
							holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(
									0, R.drawable.btn_setwork_download, 0, 0);
							holder.downloadButton.setEnabled(true);
							holder.downloadButton.setText("下载");
						} else {
							// downloaded
							holder.downloadButton
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											R.drawable.btn_setwork_downloaded, 0,
											0);
							holder.downloadButton.setEnabled(false);
							holder.downloadButton.setText("已下载");
						}
					} else {
						// downloaded
						holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.btn_setwork_downloaded, 0, 0);
						holder.downloadButton.setEnabled(false);
						holder.downloadButton.setText("已下载");
					}
				}
			}

			// Sets which part of the expanded panel is visible. NONE shows the action menu.
			// DOWNLOADING and DOWNLOADPAUSE hide the menu and show the progress bar from the last
			// values passed to setDownloadProgress, and they differ only in the control icon.
			switch (downloadState) {
			case DOWNLOAD_STATE_NONE:
				// From Ice Cream Sandwich onward the panel slides open with MarginAnimation. On
				// older versions its bottom margin is simply zeroed so it appears at once.
				if (getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					MarginAnimation anim = new MarginAnimation(holder.businessLayout);
					holder.businessLayout.startAnimation(anim);
				} else {
					((LinearLayout.LayoutParams) holder.businessLayout.getLayoutParams()).bottomMargin = 0;
				}

				// In the expanded row the play button takes the place of the index number.
				setPlayIndexVisible(holder, false);
				holder.businessLayout.setVisibility(View.VISIBLE);
				holder.menuLayout.setVisibility(View.VISIBLE);
				holder.downloadLayout.setVisibility(View.GONE);
				holder.downloadProgressLayout.setVisibility(View.GONE);

				// show/hide tips
				if (isCategoryOpenAt(position) && ringItem != null) {
					// indicate cool ring
					TipHelper.watchLayoutForColorRing(context, holder.colorRingButton,
							holder.colorRingButton, true, ringItem.isCoolRingRes(),
							canSetColorRing(ringItem));
				}
				break;
			case DOWNLOAD_STATE_DOWNLOADING:
				((LinearLayout.LayoutParams) holder.businessLayout.getLayoutParams()).bottomMargin = 0;
				holder.businessLayout.setVisibility(View.VISIBLE);
				holder.menuLayout.setVisibility(View.GONE);
				holder.downloadLayout.setVisibility(View.VISIBLE);
				holder.downloadProgressLayout.setVisibility(View.VISIBLE);

				holder.downloadProgressText.setText(PercentFormatter.formatPercent(
						downloadedBytes, downloadTotalBytes));
				holder.downloadProgressBar.setMax(downloadTotalBytes);
				holder.downloadProgressBar.setProgress(downloadedBytes);
				holder.downloadControlButton.setImageResource(R.drawable.btn_download_control_pause);
				break;
			case DOWNLOAD_STATE_DOWNLOADPAUSE:
				((LinearLayout.LayoutParams) holder.businessLayout.getLayoutParams()).bottomMargin = 0;
				holder.businessLayout.setVisibility(View.VISIBLE);
				holder.menuLayout.setVisibility(View.GONE);
				holder.downloadLayout.setVisibility(View.VISIBLE);
				holder.downloadProgressLayout.setVisibility(View.VISIBLE);

				holder.downloadProgressText.setText(PercentFormatter.formatPercent(
						downloadedBytes, downloadTotalBytes));
				holder.downloadProgressBar.setMax(downloadTotalBytes);
				holder.downloadProgressBar.setProgress(downloadedBytes);
				holder.downloadControlButton.setImageResource(R.drawable.btn_download_control_start);
				break;
			}
		} else {
			setPlayIndexVisible(holder, true);

			// The collapse animation runs only on the row that was selected just before, and
			// lastAnimatedPosition is then cleared so a later rebind does not repeat it. When
			// shouldAnimate is false the row hides at once, and the flag is set back to true, so
			// the skip applies to one collapse only.
			if (getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (position == lastAnimatedPosition) {
					if (shouldAnimate) {
						HideAnimation anim = new HideAnimation(holder.businessLayout);
						holder.businessLayout.startAnimation(anim);
						lastAnimatedPosition = -1;
					} else {
						holder.businessLayout.setVisibility(View.GONE);
						shouldAnimate = true;
					}
				} else {
					holder.businessLayout.setVisibility(View.GONE);
				}
			} else {
				holder.businessLayout.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Shows either the index number or the play button in the same slot, never both. Passing true
	 * means the collapsed look, with the index visible.
	 */
	private static void setPlayIndexVisible(ViewHolder holder, boolean visible) {
		if (visible) {
			holder.playButton.setVisibility(View.GONE);
			holder.indexText.setVisibility(View.VISIBLE);
		} else {
			holder.playButton.setVisibility(View.VISIBLE);
			holder.indexText.setVisibility(View.GONE);
		}
	}

	/**
	 * A blank singer becomes empty and a blank description is dropped. For example, ("A", "B")
	 * gives "A · B", (null, "B") gives " · B", and ("A", null) gives "A".
	 */
	public static String joinSingerAndDesc(String singer, String desc) {
		if (StringUtils.isBlank(singer)) {
			singer = "";
		}

		if (!StringUtils.isBlank(desc)) {

			return String.format("%1$s \u00b7 %2$s", singer, desc);
		}

		return singer;
	}

	/**
	 * The account type stays 0 unless a config is loaded and the user is logged in. In that case
	 * it is the config's operator, and the item decides from it whether it can be set as a color
	 * ring. A null item always gives false.
	 */
	private static boolean canSetColorRing(RingResItem ringItem) {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();

		int accountType = 0;

		if (configInfo != null && configInfo.isLogin()) {
			accountType = configInfo.getOperator();
		}

		return ringItem != null && ringItem.isCanSetColorRing(accountType);
	}

	// cool ring: 1, color ring: 2; hot icon adds 8, new icon adds 4
	private static int getItemType(RingResItem item) {
		int type = 0;
		if (item.isCoolRingRes()) {
			type = 1;
		} else if (canSetColorRing(item)) {
			type = 2;
		}

		if (item.isHotIcon()) {
			type += 8;
		}

		if (item.isNewIcon()) {
			type += 4;
		}

		return type;
	}

	private final static class ViewHolder {
		public View titleLayout;
		public TextView indexText;
		public MultiLineTextView titleView;
		public PlayButton playButton;
		public TextView singerText;
		public TextView playTimesText;

		public View businessLayout;
		public View menuLayout;

		public TextView colorRingButton;
		public View downloadRingButton;
		public TextView downloadButton;
		public TextView shareButton;
		public View showMoreButton;

		public View downloadLayout;
		public View downloadProgressLayout;

		public ImageView downloadControlButton;
		public TextView downloadProgressText;
		public ProgressBar downloadProgressBar;

	}

	/**
	 * The values are kept for the next full rebind, and the selected row is also updated in place
	 * when it is on screen, which avoids a full notifyDataSetChanged for each progress tick.
	 * Nothing is drawn directly when there is no selection or the row is scrolled off screen.
	 */
	public void setDownloadProgress(int progress, int total) {
		downloadedBytes = progress;
		downloadTotalBytes = total;
		if (selectedPosition >= 0) {
			View view = getViewAtPosition(selectedPosition, listView);
			if (view != null) {
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					holder.downloadProgressText.setText(PercentFormatter.formatPercent(
							downloadedBytes, downloadTotalBytes));
					holder.downloadProgressBar.setMax(total);
					holder.downloadProgressBar.setProgress(progress);
				}
			}
		}
	}

	/**
	 * Converts an adapter position to a child index of the visible rows. For example, position 10
	 * with first visible position 8 and one header gives 10 - (8 - 1) = 3. Off-screen positions
	 * produce an index outside the children, and getChildAt then returns null.
	 */
	public static View getViewAtPosition(int position, ListView listView) {
		View view = listView.getChildAt(position
				- (listView.getFirstVisiblePosition() - listView
						.getHeaderViewsCount()));
		return view;
	}

	/**
	 * -1 means no row is selected. Both getView and the click listeners compare positions against
	 * this value.
	 */
	public int selectedPosition = -1;
	private int downloadTotalBytes;
	private int downloadedBytes;
	private List<RingResItem> items;
	private Context context;
	private ListView listView;
	private LayoutInflater inflater;
	private RingItemActionListener actionListener;
	protected boolean animationEnabled = false;
	private int lastAnimatedPosition = -1;
	/**
	 * Set it to false before a change to make the next collapse happen without animation. getView
	 * restores it to true afterwards.
	 */
	public boolean shouldAnimate = true;
	/**
	 * Controls whether expanded rows show the standalone download button and check whether the
	 * ring is already downloaded.
	 */
	public boolean showDownloadButtons;
	/**
	 * The item the caller started playing. getView matches it by reference against the player
	 * service's current item.
	 */
	public PlayableItem playingItem;

	private CategoryTagProvider categoryTagProvider;
	private Object categoryTag;
	private String sourceName;

	private String colorRingLabel;
	private String colorRingWithNubLabel;

	private Drawable playTimesIcon;
}
