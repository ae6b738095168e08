/*
 * Binds a list of RingResItem rows to RecyclerView holders, drawing each row's rank, play count,
 * title badges, singer line, play button state and an expandable action menu. Three adapter fields
 * mark special rows. playPosition gets live PlayerService state. menuPosition gets the expanded
 * menu, whose lower area depends on downloadState. animatePosition gets a one-time hide animation
 * and is then reset to -1. Click listeners are cached in view tags and rebound to the current
 * position on every bind, so a recycled holder reuses one listener object per view. Menu text and
 * button visibility depend on the signed-in ConfigInfo from UserInfoManager and on DownloadCache
 * lookups of the ring's file path.
 */
package com.iflytek.ui.category.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.PlayerStateHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.util.List;

public class RingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public interface OnRingActionListener {
	}

	/**
	 * Base for the per-view click listeners. It holds the adapter position and item of the row the
	 * view was last bound to, so one instance stored in a view's tag can be reused when the holder
	 * is recycled.
	 */
	private static class RingItemTag {
		protected RingResItem item;

		protected int position;

		private RingItemTag() {
		}

		/**
		 * Overwritten on every onBindViewHolder call, so a listener read after a rebind sees the
		 * newest row, not the row it was first created for.
		 */
		public void bind(int position, RingResItem item) {
			this.position = position;
			this.item = item;
		}
	}

	/**
	 * Attached to deleteText on every bind, whatever the menu state.
	 */
	private final class DeleteClickListener extends RingItemTag implements
			View.OnClickListener {
		@Override
		public final void bind(int position, RingResItem item) {
			super.bind(position, item);
		}

		@Override
		public final void onClick(View view) {
			if (RingListAdapter.this.listener != null) {
				OnRingActionListener actionListener = RingListAdapter.this.listener;
			}
		}
	}

	/**
	 * Attached to downloadText only on the menu row, and only when showDownloadButton is set, the
	 * item reports isCanSetLocal and a listener exists.
	 */
	private final class DownloadClickListener extends RingItemTag implements
			View.OnClickListener {
		@Override
		public final void bind(int position, RingResItem item) {
			super.bind(position, item);
		}

		@Override
		public final void onClick(View view) {
			if (RingListAdapter.this.listener != null) {
				OnRingActionListener actionListener = RingListAdapter.this.listener;
			}
		}
	}

	/**
	 * Attached to setDownloadRingText only on the menu row, when the item reports isCanSetLocal
	 * and a listener exists.
	 */
	private final class SetDownloadRingClickListener extends RingItemTag
			implements View.OnClickListener {
		@Override
		public final void bind(int position, RingResItem item) {
			super.bind(position, item);
		}

		@Override
		public final void onClick(View view) {
			if (RingListAdapter.this.listener != null) {
				OnRingActionListener actionListener = RingListAdapter.this.listener;
			}
		}
	}

	/**
	 * Attached to shareText only on the menu row, when the item reports isCanShare and a listener
	 * exists.
	 */
	private final class ShareClickListener extends RingItemTag implements
			View.OnClickListener {
		@Override
		public final void bind(int position, RingResItem item) {
			super.bind(position, item);
		}

		@Override
		public final void onClick(View view) {
			if (RingListAdapter.this.listener != null) {
				OnRingActionListener actionListener = RingListAdapter.this.listener;
			}
		}
	}

	/**
	 * Attached to downloadControlButton on the menu row. Its icon switches between pause and start
	 * according to downloadState.
	 */
	private final class DownloadControlClickListener extends RingItemTag
			implements View.OnClickListener {
		@Override
		public final void bind(int position, RingResItem item) {
			super.bind(position, item);
		}

		@Override
		public final void onClick(View view) {
			if (RingListAdapter.this.listener != null) {
				OnRingActionListener actionListener = RingListAdapter.this.listener;
			}
		}
	}

	/**
	 * Attached to setColorRingText only on the menu row, when isColorRingAvailable holds for the
	 * item and a listener exists.
	 */
	private final class SetColorRingClickListener extends RingItemTag
			implements View.OnClickListener {
		@Override
		public final void bind(int position, RingResItem item) {
			super.bind(position, item);
		}

		@Override
		public final void onClick(View view) {
			if (RingListAdapter.this.listener != null) {
				OnRingActionListener actionListener = RingListAdapter.this.listener;
			}
		}
	}

	/**
	 * Attached to titleLayout on every bind.
	 */
	private final class TitleClickListener extends RingItemTag implements
			View.OnClickListener {
		@Override
		public final void bind(int position, RingResItem item) {
			super.bind(position, item);
		}

		@Override
		public final void onClick(View view) {
			// Clicks are ignored when the bound position is negative or no action listener is set.
			if (position >= 0 && RingListAdapter.this.listener != null) {
				// Separates a tap on the row whose menu is already open while PlayerStateHelper
				// reports no active playback from every other tap.
				if (RingListAdapter.this.menuPosition != -1
						&& !PlayerStateHelper.hasActivePlayback()
						&& RingListAdapter.this.menuPosition == position) {
					OnRingActionListener actionListener = RingListAdapter.this.listener;
				} else {
					OnRingActionListener actionListener = RingListAdapter.this.listener;
					OnRingActionListener otherListener = RingListAdapter.this.listener;
				}
			}
		}
	}

	/**
	 * Attached to playButton on every bind.
	 */
	private final class PlayClickListener extends RingItemTag implements
			View.OnClickListener {
		@Override
		public final void bind(int position, RingResItem item) {
			super.bind(position, item);
		}

		@Override
		public final void onClick(View view) {
			if (position >= 0 && RingListAdapter.this.listener != null) {
				OnRingActionListener actionListener = RingListAdapter.this.listener;
			}
		}
	}

	/**
	 * Attached to showMoreText on every bind.
	 */
	private final class ShowMoreClickListener extends RingItemTag implements
			View.OnClickListener {
		@Override
		public final void bind(int position, RingResItem item) {
			super.bind(position, item);
		}

		@Override
		public final void onClick(View view) {
			if (position >= 0 && RingListAdapter.this.listener != null) {
				OnRingActionListener actionListener = RingListAdapter.this.listener;
			}
		}
	}

	/**
	 * Looks up every row view once by id. findViewById returns null for any id the inflated layout
	 * lacks, and the layout is one of two chosen by showDeleteButton.
	 */
	public class RingListViewHolder extends RecyclerView.ViewHolder {
		public View titleLayout;
		public TextView playCountText;
		public TextView indexText;
		public MultiLineTextView titleText;
		public PlayButton playButton;
		public TextView singerText;
		public View businessLayout;
		public View menuLayout;
		public TextView setColorRingText;
		public TextView setDownloadRingText;
		public TextView downloadText;
		public TextView shareText;
		public TextView showMoreText;
		public TextView deleteText;
		public View downloadLayout;
		public View downloadProgressLayout;
		public ImageView downloadControlButton;
		public TextView downloadProgressText;
		public ProgressBar downloadProgressBar;

		public RingListViewHolder(View itemView) {
			super(itemView);
			{
				this.titleLayout = (View) itemView.findViewById(R.id.ringitem_title_layout);
				this.playButton = ((com.iflytek.control.PlayButton) itemView
						.findViewById(R.id.ringitem_play_btn));
				this.playCountText = ((TextView) itemView.findViewById(R.id.play_times));
				this.indexText = ((TextView) itemView.findViewById(R.id.ringitem_index));
				this.singerText = ((TextView) itemView
						.findViewById(R.id.ringitem_singer));
				this.titleText = ((com.iflytek.control.MultiLineTextView) itemView
						.findViewById(R.id.ringitem_title));
				this.businessLayout = itemView.findViewById(R.id.work_business_layout);
				this.menuLayout = itemView.findViewById(R.id.work_menu_layout);
				this.setColorRingText = ((TextView) itemView
						.findViewById(R.id.work_set_colorring));
				this.setDownloadRingText = ((TextView) itemView
						.findViewById(R.id.work_set_download_ring));
				this.downloadText = ((TextView) itemView
						.findViewById(R.id.work_set_download));
				this.shareText = ((TextView) itemView
						.findViewById(R.id.work_set_share));
				if (showSelectMode) {

				}

				this.showMoreText = ((TextView) itemView
						.findViewById(R.id.work_show_more));

				this.deleteText = ((TextView) itemView
						.findViewById(R.id.work_set_delete));

				this.downloadLayout = itemView.findViewById(R.id.work_download_layout);
				this.downloadProgressLayout = itemView
						.findViewById(R.id.work_downloadprogress_layout);
				this.downloadControlButton = ((ImageView) itemView
						.findViewById(R.id.work_download_control));
				this.downloadProgressText = ((TextView) itemView
						.findViewById(R.id.work_download_progress_text));
				this.downloadProgressBar = ((ProgressBar) itemView
						.findViewById(R.id.work_download_progressdlg_pb));


			}
		}

	}

	/**
	 * The operator flag stays 0 unless a config exists and the user is logged in;
	 * RingResItem.isCanSetColorRing then decides from that flag. A null item yields false rather
	 * than throwing.
	 */
	private static boolean isColorRingAvailable(RingResItem item) {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		int flag = 0;
		if (configInfo != null && configInfo.isLogin())
			flag = configInfo.getOperator();
		return item != null && item.isCanSetColorRing(flag);
	}

	/**
	 * Rank text colors: highlightColor goes to the first three ranks while showRank is set, and
	 * normalColor goes everywhere else.
	 */
	private static int normalColor = Color.parseColor("#999999");
	private static int highlightColor = Color.parseColor("#f2438c");

	/**
	 * Packs the badges into one int. The low bits give the ring kind: 1 for a cool ring, 2 for
	 * color ring available, 0 for neither, and never both. Add 4 for new and 8 for hot. Example: a
	 * hot, new cool ring gives 1+8+4 = 13, and a hot color ring gives 2+8 = 10. Unlike
	 * isColorRingAvailable, a null item throws here.
	 */
	private static int getRingBadgeType(RingResItem item) {
		int type = 0;
		if (item.isCoolRingRes()) {
			type = 1;
		} else if (isColorRingAvailable(item)) {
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

	/** Shows either the rank index (true) or the play button (false). */
	private static void setIndexVisible(RingListViewHolder holder,
			boolean visible) {
		if (visible) {
			holder.playButton.setVisibility(View.GONE);
			holder.indexText.setVisibility(View.VISIBLE);
		} else {
			holder.playButton.setVisibility(View.VISIBLE);
			holder.indexText.setVisibility(View.GONE);
		}
	}

	/**
	 * Pattern passed to String.format with the formatted DIY ring count as its only argument, for
	 * the color-ring button text on the menu row.
	 */
	private String diyCountFormat;

	/**
	 * When false, the singer line is set INVISIBLE rather than GONE, so it still takes up space in
	 * the row.
	 */
	private boolean showSingerInfo;

	private LayoutInflater inflater;
	private List<RingResItem> items;
	private OnRingActionListener listener;
	private boolean showRank;
	/**
	 * Picks the row layout in onCreateViewHolder and also shows or hides deleteText in each bind.
	 */
	private boolean showDeleteButton;
	private boolean showDownloadButton;
	/**
	 * Set as the top compound drawable of the play count. setCompoundDrawables draws a drawable
	 * only if its bounds are already set.
	 */
	private Drawable playCountIcon;
	/**
	 * Base text of the color-ring button on the menu row, used as is when no DIY count applies.
	 */
	private String defaultStatusText;
	private boolean showSelectMode;

	/**
	 * A value of -1 means no row. playPosition marks the row shown with live player state.
	 * menuPosition marks the row with the expanded action menu. animatePosition marks the row
	 * whose menu plays a hide animation on its next bind.
	 */
	private int playPosition = -1;
	private int menuPosition = -1;
	private int animatePosition = -1;
	/**
	 * Compared by reference with PlayerService.currentItem, so the play row shows playing or
	 * buffering only for this exact object.
	 */
	private PlayableItem playingItem;
	private int downloadProgress;
	private int downloadMax;
	/**
	 * Drives the menu row's lower area. 0 shows the action menu, 1 shows progress with a pause
	 * control, and 2 shows progress with a start control. Any other value changes no visibility
	 * there.
	 */
	private int downloadState;

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	 public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		// The layout comes from an adapter-wide flag, not viewType, so all holders share one
		// layout. Inflating with a null parent drops the layout root's own LayoutParams.
		if (showDeleteButton) {
			view = inflater.inflate(R.layout.my_work_item_layout, null);
		} else {
			view = inflater.inflate(R.layout.my_work_item_layout2, null);
		}
		return new RingListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Binding against a null or empty list leaves the holder with whatever it showed before.
		if (items == null || items.isEmpty())
			return;
		RingListViewHolder viewHolder = (RingListViewHolder) holder;
		// position indexes items directly, so it must be below items.size().
		RingResItem currentItem = items.get(position);
		((RingListViewHolder) viewHolder).indexText.setText(String
				.valueOf(position + 1));
		viewHolder.playCountText.setText(CountFormatter
				.formatCountFromText(currentItem.mPlayCount));
		viewHolder.playCountText.setCompoundDrawables(null, playCountIcon, null,
				null);

		// Only positions 0 to 2, shown as ranks 1 to 3, get highlightColor while showRank is set.
		if (showRank) {
			switch (position) {
			// the top three are highlighted
			case 0:
			case 1:
			case 2:
				((RingListViewHolder) viewHolder).indexText
						.setTextColor(highlightColor);
				break;
			default:
				((RingListViewHolder) viewHolder).indexText.setTextColor(normalColor);
				break;
			}
		} else {
			((RingListViewHolder) viewHolder).indexText.setTextColor(normalColor);
		}

		((RingListViewHolder) viewHolder).titleText.setRingTitle(
				currentItem.getTitle(), getRingBadgeType(currentItem),
				currentItem.isSmsRing(), isDiyRingUser());

		if (showDeleteButton) {
			((RingListViewHolder) viewHolder).deleteText
					.setVisibility(View.VISIBLE);
		} else {
			((RingListViewHolder) viewHolder).deleteText
					.setVisibility(View.GONE);
		}
		// Example: singer "A" with desc "B" shows "A · B". A blank singer with desc "B" shows " ·
		// B", because the blank singer becomes an empty string. A blank desc shows the singer
		// alone.
		if (showSingerInfo) {
			String singer = currentItem.mSinger;
			String desc = currentItem.mRingResDesc;
			if (StringUtils.isBlank(singer)) {
				singer = "";
			}
			String merged = singer;
			if (!StringUtils.isBlank(desc)) {
				merged = String.format("%1$s · %2$s", singer, desc);
			}
			((RingListViewHolder) viewHolder).singerText.setText(merged);
			((RingListViewHolder) viewHolder).singerText.setVisibility(View.VISIBLE);
		} else {
			((RingListViewHolder) viewHolder).singerText.setVisibility(View.INVISIBLE);
		}
		// For the play row: the pause icon and progress show when the player is PLAYING this exact
		// playingItem. A loading spinner shows when it is in PREPARE or OPENING for it. Otherwise
		// the start icon shows.
		if (position == playPosition) {
			boolean isPlaying = false;
			if (playPosition == position) {
				PlayerService playerService = MyApplication.getInstance()
						.getPlayerService();
				if (playerService != null) {
					PlayState playState = playerService.player.getPlayState();
					PlayableItem currentPlayerItem = playerService.currentItem;
					if (playState != null && playState == PlayState.PLAYING
							&& currentPlayerItem == playingItem)
						isPlaying = true;
				}
			}
			if (isPlaying) {
				((RingListViewHolder) viewHolder).playButton
						.setPlayStatusIcon(R.drawable.kuring_ring_play_pause_normal);
				// isPlaying can only be true after a non-null PlayerService was seen above, and
				// this second lookup relies on that.
				int position1 = MyApplication.getInstance()
						.getPlayerService().getPosition();
				((RingListViewHolder) viewHolder).playButton.setPlayProgress(position1);
			} else {
				boolean isBuffering = false;
				if (playPosition == position) {
					PlayerService playerService = MyApplication.getInstance()
							.getPlayerService();
					if (playerService != null) {
						// This local shadows the field, so the comparison below names
						// this.playingItem explicitly.
						PlayableItem playingItem = playerService.currentItem;
						// Local music items never show the buffering spinner.
						if (!(playingItem instanceof LocalMusicItem)) {
							PlayState playState = playerService.player.getPlayState();

							if (playState != null
									&& (playState == PlayState.PREPARE || playState == PlayState.OPENING)
									&& playingItem == this.playingItem)
								isBuffering = true;

						}
					}
				}
				if (isBuffering) {
					((RingListViewHolder) viewHolder).playButton.showLoading();
				} else {
					((RingListViewHolder) viewHolder).playButton
							.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
				}
			}
		} else {
			((RingListViewHolder) viewHolder).playButton
					.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
		}
		((RingListViewHolder) viewHolder).playButton
				.setPauseBgImg(R.drawable.kuring_ring_play_pause_normal);
		if (position == menuPosition) {
			if (currentItem != null) {
				String tip = defaultStatusText;
				if (isColorRingAvailable(currentItem)) {
					// A DIY count applies only when it is non-blank and not the literal "0". For
					// example, "1200" is formatted by CountFormatter and then filled into
					// diyCountFormat.
					boolean hasDiyRingCount = !StringUtils
							.isBlank(currentItem.mDiyRingCount)
							&& !"0".equals(currentItem.mDiyRingCount);
					if (hasDiyRingCount) {
						String diyCount = CountFormatter
								.formatCountWhole(currentItem.mDiyRingCount);
						tip = String.format(this.diyCountFormat, diyCount);
					}
				}
				// The odd cases cover every type with the cool-ring bit that getRingBadgeType can
				// produce: 1, 5, 9 and 13. 3, 7 and 11 do not occur because the cool and color
				// kinds exclude each other. Cool rings get a free suffix, or a VIP-free suffix
				// when the user is not a DIY ring user.
				int type = getRingBadgeType(currentItem);
				switch (type) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 9:
				case 11:
				case 13:
					if (isDiyRingUser()) {
						tip += MyApplication.getInstance().getString(
								R.string.free_sign);
					} else {
						tip += MyApplication.getInstance().getString(
								R.string.vip_free_sign);
					}
					break;
				}
				viewHolder.setColorRingText.setText(tip);
				// The ring counts as downloaded if DownloadCache has a file at the path for either
				// the plain audio URL or the AAC URL. Only when neither is found is the download
				// button enabled, with its download icon.
				if (!new DownloadCache().isDownloaded(
						MyApplication.getInstance(),
						buildRingFilePath(currentItem,
								currentItem.getAudioUrl()))
						&& !new DownloadCache().isDownloaded(
								MyApplication.getInstance(),
								buildRingFilePath(currentItem,
										currentItem.getAACUrl()))) {
					viewHolder.downloadText
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.btn_setwork_download,
									0, 0);
					viewHolder.downloadText.setEnabled(true);
					viewHolder.downloadText.setText("下载");
				} else {
					viewHolder.downloadText
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.btn_setwork_downloaded,
									0, 0);
					viewHolder.downloadText.setEnabled(false);
					viewHolder.downloadText.setText("已下载");
				}
			}
			// The menu row shows the play button instead of the rank index.
			setIndexVisible(viewHolder, false);
			switch (downloadState) {
			case 0:
				// MarginAnimation starts again on each rebind of the menu row while downloadState
				// is 0.
				MarginAnimation operatingAnim = new MarginAnimation(
						viewHolder.businessLayout);
				viewHolder.businessLayout.startAnimation(operatingAnim);
				viewHolder.businessLayout.setVisibility(View.VISIBLE);
				viewHolder.menuLayout.setVisibility(View.VISIBLE);
				viewHolder.downloadLayout.setVisibility(View.GONE);
				viewHolder.downloadProgressLayout.setVisibility(View.GONE);
				if (position == menuPosition && currentItem != null)
					TipHelper.watchLayoutForColorRing(
							MyApplication.getInstance(),
							viewHolder.setColorRingText,
							viewHolder.setColorRingText,
							false, currentItem.isCoolRingRes(),
							isColorRingAvailable(currentItem));
				break;
			case 1:
				viewHolder.businessLayout.setVisibility(View.VISIBLE);
				viewHolder.menuLayout.setVisibility(View.GONE);
				viewHolder.downloadLayout.setVisibility(View.VISIBLE);
				viewHolder.downloadProgressLayout.setVisibility(View.VISIBLE);
				viewHolder.downloadProgressText.setText(PercentFormatter
						.formatPercent(
								this.downloadProgress,
								this.downloadMax));
				// downloadMax also sets the bar's maximum, so the bar and the percent text share
				// one scale.
				viewHolder.downloadProgressBar.setMax(downloadMax);
				viewHolder.downloadProgressBar.setProgress(this.downloadProgress);
				viewHolder.downloadControlButton
						.setImageResource(R.drawable.btn_download_control_pause);
				break;
			// In state 2 the control shows the start icon, whereas state 1 shows pause.
			case 2:
				viewHolder.businessLayout.setVisibility(View.VISIBLE);
				viewHolder.menuLayout.setVisibility(View.GONE);
				viewHolder.downloadLayout.setVisibility(View.VISIBLE);
				viewHolder.downloadProgressLayout.setVisibility(View.VISIBLE);
				viewHolder.downloadControlButton
						.setImageResource(R.drawable.btn_download_control_start);
				break;
			}
		} else {
			// Non-menu rows show the rank index. The row that just lost the menu plays
			// HideAnimation once, since animatePosition is cleared to -1 right after. All other
			// rows hide businessLayout at once.
			setIndexVisible(viewHolder, true);
			if (position == animatePosition) {
				HideAnimation operatingAnim = new HideAnimation(viewHolder.businessLayout);
				viewHolder.businessLayout.startAnimation(operatingAnim);
				animatePosition = -1;
			} else {
				((RingListViewHolder) viewHolder).businessLayout
						.setVisibility(View.GONE);
			}
		}
		// Each listener is created once per view, kept in that view's tag, and rebound here to the
		// current position and item.
		ShowMoreClickListener moreListner = (ShowMoreClickListener) viewHolder.showMoreText
				.getTag();
		if (moreListner == null) {
			moreListner = new ShowMoreClickListener();
			viewHolder.showMoreText.setTag(moreListner);
		}
		moreListner.bind(position, currentItem);
		viewHolder.showMoreText.setOnClickListener(moreListner);
		TitleClickListener titleListener = (TitleClickListener) viewHolder.titleLayout
				.getTag();
		if(titleListener == null){
			titleListener = new TitleClickListener();
			viewHolder.titleLayout.setTag(titleListener);
		}
		titleListener.bind(position, currentItem);
		viewHolder.titleLayout.setOnClickListener(titleListener);
		PlayClickListener playListener = (PlayClickListener) viewHolder.playButton
				.getTag();
		if (playListener == null) {
			playListener = new PlayClickListener();
			viewHolder.playButton.setTag(playListener);
		}
		playListener.bind(position, currentItem);
		viewHolder.playButton.setOnClickListener(playListener);
		// Action-button listeners are wired only on the menu row, and only while a listener is
		// set. On every other row the menu, color-ring, set-local, share and download-control
		// views have their click listeners cleared.
		if (menuPosition >= 0 && position == menuPosition && position >= 0
				&& this.listener != null) {
			if (isColorRingAvailable(currentItem)) {
				SetColorRingClickListener colorRingListener = (SetColorRingClickListener) viewHolder.setColorRingText
						.getTag();
				if (colorRingListener == null) {
					colorRingListener = new SetColorRingClickListener();
					viewHolder.setColorRingText.setTag(colorRingListener);
				}
				colorRingListener.bind(position, currentItem);
				viewHolder.setColorRingText.setVisibility(View.VISIBLE);
				viewHolder.setColorRingText.setOnClickListener(colorRingListener);

			} else {
				viewHolder.setColorRingText.setVisibility(View.GONE);
			}

			// isCanSetLocal governs the set-local-ring button, and together with
			// showDownloadButton it also governs the download button below.
			if (currentItem.isCanSetLocal()) {
				SetDownloadRingClickListener
						downloadRingListener = (SetDownloadRingClickListener) viewHolder.setDownloadRingText
						.getTag();
				if (downloadRingListener == null) {
					downloadRingListener = new SetDownloadRingClickListener();
					viewHolder.setDownloadRingText.setTag(downloadRingListener);
				}
				downloadRingListener.bind(position, currentItem);
				viewHolder.setDownloadRingText.setVisibility(View.VISIBLE);
				viewHolder.setDownloadRingText.setOnClickListener(downloadRingListener);
			} else {
				viewHolder.setDownloadRingText.setVisibility(View.GONE);
			}

			if (showDownloadButton && currentItem.isCanSetLocal()) {
				DownloadClickListener dListener = (DownloadClickListener) viewHolder.downloadText
						.getTag();
				if (dListener == null) {
					dListener = new DownloadClickListener();
					viewHolder.downloadText.setTag(dListener);
				}
				dListener.bind(position, currentItem);
				viewHolder.downloadText.setVisibility(View.VISIBLE);
				viewHolder.downloadText.setOnClickListener(dListener);
			} else {
				viewHolder.downloadText.setVisibility(View.GONE);
			}

			if (currentItem.isCanShare()) {
				ShareClickListener shareListener = (ShareClickListener) viewHolder.shareText
						.getTag();
				if (shareListener == null) {
					shareListener = new ShareClickListener();
					viewHolder.shareText.setTag(shareListener);
				}
				shareListener.bind(position, currentItem);
				viewHolder.shareText.setVisibility(View.VISIBLE);
				viewHolder.shareText.setOnClickListener(shareListener);
			} else {
				viewHolder.shareText.setVisibility(View.GONE);
			}
			DownloadControlClickListener
					downloadControlListener = (DownloadControlClickListener) viewHolder.downloadControlButton
					.getTag();
			if (downloadControlListener == null) {
				downloadControlListener = new DownloadControlClickListener();
				viewHolder.downloadControlButton.setTag(downloadControlListener);
			}
			downloadControlListener.bind(position, currentItem);
			viewHolder.downloadControlButton.setOnClickListener(downloadControlListener);

		} else {
			((RingListViewHolder) viewHolder).menuLayout
					.setOnClickListener(null);
			((RingListViewHolder) viewHolder).setColorRingText
					.setOnClickListener(null);
			((RingListViewHolder) viewHolder).setDownloadRingText
					.setOnClickListener(null);
			((RingListViewHolder) viewHolder).shareText
					.setOnClickListener(null);
			((RingListViewHolder) viewHolder).downloadProgressLayout
					.setOnClickListener(null);
			((RingListViewHolder) viewHolder).downloadControlButton
					.setOnClickListener(null);
			((RingListViewHolder) viewHolder).downloadProgressText
					.setOnClickListener(null);
		}
		// The delete listener is bound on every row, whatever the menu state. deleteText itself
		// stays hidden unless showDeleteButton is set.
		DeleteClickListener deleteListener = (DeleteClickListener) ((RingListViewHolder) viewHolder).deleteText
				.getTag();
		if (deleteListener == null) {
			deleteListener = new DeleteClickListener();
			((RingListViewHolder) viewHolder).deleteText.setTag(deleteListener);
		}
		deleteListener.bind(position, currentItem);
		((RingListViewHolder) viewHolder).deleteText
				.setOnClickListener(deleteListener);
	}

	/**
	 * Without a config the user counts as not a DIY ring user. Otherwise ConfigInfo.isDiyRingUser2
	 * decides.
	 */
	private static boolean isDiyRingUser() {
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo != null) {
			return configInfo.isDiyRingUser2();
		}
		return false;
	}

	/**
	 * Builds the local path a downloaded ring would have. The title, the app name and the singer
	 * are joined by underscores, with each '*' replaced by 'x', and the result goes through
	 * FileNameHelper. The URL's file extension is then appended and the ring directory prefixed.
	 * Example: title "Song*" and singer "Me" give the ring directory plus toFileName("Songx_" +
	 * app name + "_Me") plus the extension.
	 */
	private static String buildRingFilePath(RingResItem item, String audioUrl) {
		String path = null;
		String song = item.getTitle();
		String singer = item.mSinger;
		// At least one of title and singer must be non-blank; otherwise the method returns null.
		if (!StringUtils.isBlank(song) || !StringUtils.isBlank(singer)) {
			String saveSong = StringUtils.isNotBlank(song) ? song.replaceAll(
					"[*]", "x") : song;
			String saveSinger = StringUtils.isNotBlank(singer) ? singer
					.replaceAll("[*]", "x") : singer;
			String name = FileNameHelper.toFileName(saveSong
					+ "_"
					+ MyApplication.getInstance().getString(
							com.iflytek.share.R.string.app_name) + "_"
					+ saveSinger);
			name += UrlUtils2.getFileExtension(audioUrl);
			path = StoragePaths.getInstance().getRingDir() + name;
		}
		return path;
	}
}
