/*
 * Binds a list of friend activity entries to list rows, picking one of several row layouts by
 * entry kind: a playable ring with an expandable action panel, a suit, album or activity card, an
 * ask-ring card, or a DuJia card. getView reuses row views through a ViewHolder and hands every
 * click back to one OnClickFriendDynamicItemListener with the adapter, entry, category and
 * position. The indexes mOpenIndex, mHasOpenIndex and the inherited mPlayIndex, plus the download
 * fields, are shared state. setPlayIndex, setOpenIndex, row clicks and setDownloadState change
 * them and then refresh, and the next getView reads them to choose the panel, its animation and
 * the play button state. updateDownloadProgress writes progress straight into the visible open
 * row.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.HideAnimation;
import com.iflytek.control.MarginAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.RingLabel;
import com.iflytek.http.protocol.queryfrienddynamic.FriendsDymInfo2;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.adapter.CommentExpandableAdapter;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.util.List;

public class MyFriendsDynamicdapter extends SupportPlayerViewAdapter {


	/**
	 * Receives every click from the rows; each call site checks it for null, so a null listener
	 * makes clicks do nothing.
	 */
	protected OnClickFriendDynamicItemListener mListener = null;
	protected List<FriendsDymInfo2> mDymList;
	/**
	 * Opaque value passed back unchanged as the category argument of every listener call.
	 */
	int mCategory = -1;
	/**
	 * Progress values last given to updateDownloadProgress, kept so a rebound row shows the same
	 * numbers; they are reset to 0 when another row is chosen.
	 */
	protected int mCurSize = 0;
	protected int mTotalSize = 0;
	/**
	 * Download phase read by showBLILayout: 0 shows the action menu, 1 downloading, 2 paused, 3
	 * complete; any other value leaves the panel as the recycled view had it.
	 */
	protected int mDownloadState = 0;
	protected Context mContext;
	/**
	 * Compared by identity (==) with the player service's current item in initPlayArea to decide
	 * whether this adapter's playing row is really the one playing.
	 */
	private PlayableItem mPlayItem;
	private String mSetType;
	protected LayoutInflater mInflater;
	protected ListView mListView;
	public final static int ANIM_DURATION = 1500;
	/**
	 * Row whose action panel is expanded, or -1 for none.
	 */
	private int mOpenIndex = -1;
	/**
	 * Row that was open just before the last change, or -1; hideBILLayout plays the close
	 * animation once on that row and then clears it.
	 */
	private int mHasOpenIndex = -1;

	public MyFriendsDynamicdapter(Context context,
			final List<FriendsDymInfo2> dymList, int category,
			OnClickFriendDynamicItemListener listener, ListView listView) {
		mContext = context;
		mDymList = dymList;
		mCategory = category;
		mListener = listener;
		// Inflates from the application context rather than the passed context, so row views are
		// not tied to the Activity context.
		mInflater = LayoutInflater.from(MyApplication.getInstance());
		mListView = listView;
	}

	public void onDestroy() {
	}

	public void setPlayItem(PlayableItem mPlayItem) {
		this.mPlayItem = mPlayItem;
	}

	@Override
	protected void finalize() throws Throwable {
		// onDestroy is empty here, so this only matters if it gains work.
		onDestroy();
		super.finalize();
	}

	public void replaceFriendList(final List<FriendsDymInfo2> dymList) {
		// The refresh runs even when the same list instance is passed, so changes made in place to
		// the current list are also shown.
		if (dymList != mDymList) {
			mDymList = dymList;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which also keeps getView from being called on it.
		return mDymList != null ? mDymList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry; callers needing the entry must use
		// getDymList().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Kept separate from getView so a subclass can supply another row layout, as long as it holds
	 * the ids initViewHolder looks up.
	 */
	protected View createDymItemView(ViewGroup parent) {
		return mInflater.inflate(R.layout.friend_dym_list_item, parent, false);
	}
	
	/**
	 * Remembers the previous open row so its panel closes with an animation, and refreshes only
	 * when the index really changes.
	 */
	public void setOpenIndex(int index) {
		if (mOpenIndex != index) {
			mHasOpenIndex = mOpenIndex;
			mOpenIndex = index;
			notifyDataSetChanged();
		}
	}

	public int getOpenIndex() {
		return mOpenIndex;
	}
	
	/**
	 * Recycled rows keep their old listeners and visibilities, so each branch below sets the
	 * visibility of every area it depends on again.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = createDymItemView(parent);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Assumes position is below getCount(), which the list view guarantees.
		final FriendsDymInfo2 info = mDymList.get(position);
		initAuthorInfo(holder, info, position);
		// Branches are tested in order, so an entry matching more than one kind takes the first;
		// anything that is no ring, suit, album, ask ring or activity is drawn as a DuJia card.
		if (info.isRingRes()) {
			holder.mOtherItemLayout.setVisibility(View.GONE);
			holder.mContentLayout.setVisibility(View.VISIBLE);
			holder.mDuJiaLayout.setVisibility(View.GONE);
			holder.mSuitAndAlbumLayout.setVisibility(View.GONE);
			holder.mAskRingLayout.setVisibility(View.GONE);
			// The action panel visibility is left to showBLILayout or hideBILLayout here, unlike
			// the other branches, which hide mBusinessLayout outright.
			if (position == mOpenIndex) {
				showBLILayout(holder, info, position);
			} else {
				hideBILLayout(holder, position);
			}
			// Content, play state and listeners are set after the panel so every recycled ring row
			// is rebound with this entry's data.
			initWorkContent(holder, info, position);
			initPlayArea(holder, info, position);
			setOnClickListener(holder, convertView, position, info);
		} else if (info.isSuit()) {
			holder.mOtherItemLayout.setVisibility(View.VISIBLE);
			holder.mContentLayout.setVisibility(View.GONE);
			holder.mSuitAndAlbumLayout.setVisibility(View.VISIBLE);
			holder.mAskRingLayout.setVisibility(View.GONE);
			holder.mDuJiaLayout.setVisibility(View.GONE);
			holder.mBusinessLayout.setVisibility(View.GONE);
			holder.mGoToDuJiaDetailLayout.setVisibility(View.GONE);
			// With a null suit the image and text keep whatever the recycled view showed; only the
			// click handler is rebound.
			if (info.mSuit != null) {
				loadImage(holder.mSuitAndAlbumImage, info.mSuit.mSmallImageUrl);
				holder.mSuitAndAlbumName.setText(info.mSuit.mSuitName);
				holder.mSuitAndAlbumDesc.setText(info.mSuit.mSuitContent);
			}
			holder.mSuitAndAlbumLayout.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 进入主题详情页
							if(mListener!= null){
								mListener.onClickItem(MyFriendsDynamicdapter.this, info, mCategory, position);
							} 
						}
					});
		} else if (info.isAlbum()) {
			holder.mOtherItemLayout.setVisibility(View.VISIBLE);
			holder.mContentLayout.setVisibility(View.GONE);
			holder.mSuitAndAlbumLayout.setVisibility(View.VISIBLE);
			holder.mAskRingLayout.setVisibility(View.GONE);
			holder.mDuJiaLayout.setVisibility(View.GONE);
			holder.mBusinessLayout.setVisibility(View.GONE);
			holder.mGoToDuJiaDetailLayout.setVisibility(View.GONE);
			if (info.mAlbum != null) {
				loadImage(holder.mSuitAndAlbumImage, info.mAlbum.mSmallImgUrl);
				holder.mSuitAndAlbumName.setText(info.mAlbum.mAlbumName);
				holder.mSuitAndAlbumDesc.setText(info.mAlbum.mAlbumDesc);
			}
			holder.mSuitAndAlbumLayout.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(mListener!= null){
								mListener.onClickItem(MyFriendsDynamicdapter.this, info, mCategory, position);
							}
						}
					});
		} else if (info.isAskRing()) {
			holder.mOtherItemLayout.setVisibility(View.VISIBLE);
			holder.mContentLayout.setVisibility(View.GONE);
			holder.mSuitAndAlbumLayout.setVisibility(View.GONE);
			holder.mAskRingLayout.setVisibility(View.VISIBLE);
			holder.mDuJiaLayout.setVisibility(View.GONE);
			holder.mBusinessLayout.setVisibility(View.GONE);
			holder.mGoToDuJiaDetailLayout.setVisibility(View.GONE);
			if (info.mAskRingItem != null) {
				holder.mAskRingDesc.setText(info.mAskRingItem.mDesc);
				holder.mAskRingAnswerCount.setText(info.mAskRingItem.mAnswerCount
						+ "条答复");
				// parseInt falls back to 0, so a missing or non-numeric reward shows "0" instead
				// of failing.
				String rewards = String.valueOf(NumberUtils.parseInt(
						info.mAskRingItem.mRewards, 0));
				holder.mRewardCount.setText(rewards);
			}
			holder.mAskRingLayout.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(mListener!= null){
								mListener.onClickItem(MyFriendsDynamicdapter.this, info, mCategory, position);
							}
						}
					});
		} else if (info.isActivity()) {
			holder.mOtherItemLayout.setVisibility(View.VISIBLE);
			holder.mContentLayout.setVisibility(View.GONE);
			holder.mSuitAndAlbumLayout.setVisibility(View.VISIBLE);
			holder.mAskRingLayout.setVisibility(View.GONE);
			holder.mDuJiaLayout.setVisibility(View.GONE);
			holder.mBusinessLayout.setVisibility(View.GONE);
			holder.mGoToDuJiaDetailLayout.setVisibility(View.GONE);
			if (info.mActInfo != null) {
				loadImage(holder.mSuitAndAlbumImage, info.mActInfo.mImgUrl);
				holder.mSuitAndAlbumName.setText(info.mActInfo.mActName);
				holder.mSuitAndAlbumDesc.setText(info.mActInfo.mDesc);
			}
			holder.mSuitAndAlbumLayout.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(mListener!= null){
								mListener.onClickItem(MyFriendsDynamicdapter.this, info, mCategory, position);
							}
						}
					});
		} else {
			holder.mOtherItemLayout.setVisibility(View.VISIBLE);
			holder.mContentLayout.setVisibility(View.GONE);
			holder.mContentLayout.setVisibility(View.GONE);
			holder.mSuitAndAlbumLayout.setVisibility(View.GONE);
			holder.mAskRingLayout.setVisibility(View.GONE);
			holder.mDuJiaLayout.setVisibility(View.VISIBLE);
			holder.mBusinessLayout.setVisibility(View.GONE);
			holder.mGoToDuJiaDetailLayout.setVisibility(View.VISIBLE);
			// 跳转至独家详情
			holder.mDuJiaLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClickDuJia(MyFriendsDynamicdapter.this,info, mCategory,
								position);
					}
				}
			});

			holder.mDuJiaName.setText(info.getTitle());
			holder.mDuJiaDesc.setText(info.getDescription());
			// Without mExcInfo the icon is loaded with a null url.
			String iconUrl = info.mExcInfo != null ? info.mExcInfo.mHeadImgUrl
					: null;
			loadImage(holder.mDuJiaIcon, iconUrl);
		}
		return convertView;
	}
	
	/**
	 * Joins singer and album as "singer · album"; e.g. "A" and "B" give "A · B", a blank singer
	 * with album "B" gives " · B", a blank album returns the singer, and both blank give "".
	 */
	private String formatSinger(String singer, String album) {
		if (StringUtils.isBlank(singer)) {
			singer = "";
		}
		if (!StringUtils.isBlank(album)) {
			singer = String.format("%1$s · %2$s", singer, album);
		}
		return singer;
	}

	private void loadImage(SimpleDraweeView view, String url) {
		ImageLoader.loadImage(view, url);
	}

	public void setListener(OnClickFriendDynamicItemListener listener) {
		mListener = listener;
	}

	/**
	 * Runs once per inflated row; the holder then travels with the view through setTag so recycled
	 * rows skip the lookups. mRoot is not assigned here.
	 */
	protected ViewHolder initViewHolder(View view) {
		ViewHolder holder = createViewHolder();
		holder.mOtherItemLayout = view.findViewById(R.id.content_layout);
		holder.mSuitAndAlbumLayout = view
				.findViewById(R.id.suit_album_info_layout);
		holder.mSuitAndAlbumImage = (SimpleDraweeView) view
				.findViewById(R.id.suit_album_icon);
		holder.mSuitAndAlbumName = (TextView) view
				.findViewById(R.id.suit_album_name);
		holder.mSuitAndAlbumDesc = (TextView) view
				.findViewById(R.id.suit_album_desc);
		holder.mAskRingLayout = view.findViewById(R.id.askring_info_layout);
		holder.mAskRingDesc = (TextView) view.findViewById(R.id.askring_desc);
		holder.mAskRingAnswerCount = (TextView) view
				.findViewById(R.id.askring_answer_count);
		holder.mRewardCount = (TextView) view
				.findViewById(R.id.askring_reward_count);
		holder.mDuJiaLayout = view.findViewById(R.id.dujia_info_layout);
		holder.mGoToDuJiaDetailLayout = view
				.findViewById(R.id.goto_dujia_detail);
		holder.mDuJiaIcon = (SimpleDraweeView) view
				.findViewById(R.id.dujia_icon);
		holder.mDuJiaName = (TextView) view.findViewById(R.id.dujia_name);
		holder.mDuJiaDesc = (TextView) view.findViewById(R.id.dujia_desc);
		holder.mAuthorIconIv = (SimpleDraweeView) view
				.findViewById(R.id.ringitem_author_img);
		holder.mAuthorNameTv = (TextView) view.findViewById(R.id.ringitem_author);
		holder.mUserDoingTip = (TextView) view
				.findViewById(R.id.ringitem_user_action_tip);
		holder.mContentLayout = view.findViewById(R.id.ringitem_content_layout);
		holder.mPlayIv = (PlayButton) view
				.findViewById(com.iflytek.phoneshow.R.id.ringitem_play_btn);
		holder.mRingTitleTv = (MultiLineTextView) view
				.findViewById(R.id.ringitem_ring_title);
		holder.mCreateTimeTv = (TextView) view
				.findViewById(R.id.ringitem_creat_time);
		holder.mDurationTv = (TextView) view
				.findViewById(R.id.ringitem_duration);
		holder.mSingerName = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.ringitem_singer);
		holder.mBusinessLayout = (View) view.findViewById(R.id.set_mine);
		holder.mBusinessLayoutPart = view.findViewById(R.id.set_mine_part);
		holder.mColorRingTv = (TextView) view
				.findViewById(com.iflytek.phoneshow.R.id.work_set_colorring);
		holder.mPhoneRingTv = view
				.findViewById(R.id.work_set_phone_ring);
		holder.mShareTv = view.findViewById(R.id.work_share);
		holder.mShowMorelayout = view.findViewById(com.iflytek.phoneshow.R.id.work_show_more);
		holder.mMenuLayout = (LinearLayout) view
				.findViewById(com.iflytek.phoneshow.R.id.work_menu_layout);
		holder.mDownloadLayout = (RelativeLayout) view
				.findViewById(com.iflytek.phoneshow.R.id.work_download_layout);
		holder.mProgressBar = (ProgressBar) view
				.findViewById(com.iflytek.phoneshow.R.id.work_download_progressdlg_pb);
		holder.mControlDownloadBtn = (ImageView) view
				.findViewById(com.iflytek.phoneshow.R.id.work_download_control);
		holder.mDownloadProgressLayout = (RelativeLayout) view
				.findViewById(com.iflytek.phoneshow.R.id.work_downloadprogress_layout);
		holder.mProgressTv = (TextView) view
				.findViewById(com.iflytek.phoneshow.R.id.work_download_progress_text);
		return holder;
	}

	/**
	 * Empty hook run when the action panel area is clicked; subclasses can override it.
	 */
	protected void recordClickSetMy() {
	}

	/**
	 * Only ring rows reach this. Listener objects stored under a view tag are reused and rebound
	 * through setInfo, while the others are new anonymous instances capturing the current entry
	 * and position.
	 */
	private void setOnClickListener(ViewHolder holder, final View v,
			final int position, final FriendsDymInfo2 info) {
		// The block runs only when the holder's mRoot has been set, since initViewHolder leaves it
		// null.
		if (holder.mRoot != null) {
			OnRootViewListener listener = (OnRootViewListener) holder.mRoot
					.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
			if (listener == null) {
				listener = new OnRootViewListener(this, info, mCategory,
						position);
				holder.mRoot.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, listener);
			} else {
				listener.setInfo(this, info, mCategory, position);
			}
			holder.mRoot.setOnClickListener(listener);
		}
		// 作者头像个点击事件
		holder.mAuthorIconIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickAuthor(MyFriendsDynamicdapter.this, info, mCategory,
							position);
				}
			}
		});
		// 制作时间的点击事件
		holder.mCreateTimeTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickAuthor(MyFriendsDynamicdapter.this, info, mCategory,
							position);
				}
			}
		});
		holder.mPlayIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPlayRingAudio(MyFriendsDynamicdapter.this, info,
							mCategory, position);
				}
			}

		});

		// The duration text starts playback through the same callback as the play button.
		holder.mDurationTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPlayRingAudio(MyFriendsDynamicdapter.this, info,
							mCategory, position);
				}
			}
		});
		holder.mContentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onClickItem(MyFriendsDynamicdapter.this, info, mCategory, position);
				}
			}

		});
		// 实现功能列表的显示和隐藏效果
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果点击的是同一行
				if (position == mOpenIndex) {
					// A download counts as finished when the current size reaches the total; with
					// both at 0, as after a reset, the condition also holds.
					if (mCurSize >= mTotalSize) {
						mOpenIndex = -1;
						mTotalSize = 0;
						mCurSize = 0;
						mDownloadState = 0;
					}
				} else {
					mCurSize = 0;
					mTotalSize = 0;
					mDownloadState = 0;
				}
				mHasOpenIndex = mOpenIndex;
				mOpenIndex = position;
				// 将没有打开列表位置转换为关闭状态
				setPlayIndex(-1);
			}

		});
		// 点击设置铃声按钮
		holder.mBusinessLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				recordClickSetMy();
			}
		});
		// Reuses a tagged OnSetCRListener in the same way as the root listener, and hides the
		// color ring action when the entry cannot be set for the current operator.
		if (isShowCRLayout(info)) {
			OnSetCRListener listener = (OnSetCRListener) holder.mColorRingTv
					.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
			if (listener == null) {
				listener = new OnSetCRListener(this, info, mCategory, position);
				holder.mColorRingTv.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
						listener);
			} else {
				listener.setInfo(this, info, mCategory, position);
			}
			holder.mColorRingTv.setVisibility(View.VISIBLE);
			holder.mColorRingTv.setOnClickListener(listener);
		} else {
			holder.mColorRingTv.setVisibility(View.GONE);
		}

		holder.mPhoneRingTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSetPhoneRing(
							MyFriendsDynamicdapter.this, info, mCategory, position);
				}
			}
		});

		holder.mShareTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onShareRing(
							MyFriendsDynamicdapter.this, info, mCategory, position);
				}
			}
		});

		// 隐藏隐藏手机铃声或者分享的按钮
		if (info.isRingRes() && info.mResItem != null) {
			if (info.mResItem.isCanSetLocal()) {
				holder.mPhoneRingTv.setVisibility(View.VISIBLE);
			} else {
				holder.mPhoneRingTv.setVisibility(View.GONE);
			}
			if (info.mResItem.isCanShare()) {
				holder.mShareTv.setVisibility(View.VISIBLE);
			} else {
				holder.mShareTv.setVisibility(View.GONE);
			}
		}
		// 点击显示更多功能
		holder.mShowMorelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSetMyWork(MyFriendsDynamicdapter.this, info,
							mCategory, position, v);
				}
			}

		});
		// 下载控制按钮的点击事件
		holder.mControlDownloadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is read at click time, not at bind time, so a button drawn before a
				// state change still acts on the current state.
				int state = getDownloadState();
				if (mListener != null) {
					// 取消
					if (state == 0) {
						mListener.onDownLoadCancel();
					} else {
						// 继续或暂停
						mListener.onDownLoadCtrl();
					}
				}
			}
		});
	}

	// initialize work's content
	public void initWorkContent(ViewHolder holder, FriendsDymInfo2 info,
			int position) {
		// Fills singer, title, duration and color ring label; a null entry leaves the recycled
		// view's text unchanged.
		if (info != null) {
			holder.mSingerName.setText(formatSinger(info.getAuthorName(),
					info.getRingDesc()));
			// The icon type is stored on the title view as a tag and also passed to setRingTitle
			// along with the SMS ring flag and VIP status.
			holder.mRingTitleTv.setTag(com.iflytek.phoneshow.R.id.ring_type_tag_id,initRingIconType(info));
			boolean sms_support = false;
			if (info.mResItem != null) {
				sms_support = info.mResItem.isSmsRing();
			}
			holder.mRingTitleTv.setRingTitle(info.getTitle(),
					initRingIconType(info), sms_support,isVipUser());
			holder.mDurationTv.setText(info.getDuration());
			holder.mColorRingTv.setText(initSetColorRingTip(info));
		}

	}

	/**
	 * Builds the color ring action label from the base string. initRingIconType yields 0, 1 or 2,
	 * so here the suffix is appended for cool ring resources (type 1): the free suffix for VIP
	 * users, the VIP-free suffix for the rest.
	 */
	private String initSetColorRingTip(FriendsDymInfo2 info) {
		String tipString = mContext.getResources().getString(
				com.iflytek.phoneshow.R.string.work_menu_colorring);
		int crType = initRingIconType(info);
		switch (crType) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 9:
		case 11:
		case 13:

			if (isVipUser()) {
				tipString = tipString
						+ mContext.getString(com.iflytek.phoneshow.R.string.free_sign);
			} else {
				tipString = tipString
						+ mContext.getString(com.iflytek.phoneshow.R.string.vip_free_sign);
			}

			break;
		default:
			break;
		}
		return tipString;
	}

	/**
	 * Treated as not VIP when no config has been loaded yet.
	 */
	private boolean isVipUser() {

		boolean ret = false;
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo != null) {
			ret = configInfo.isDiyRingUser2();
		}
		return ret;
	}

	/**
	 * The playing or loading look is shown only for the row at mPlayIndex and only when the player
	 * service's current item is the exact mPlayItem instance; every other row gets the start icon.
	 */
	protected void initPlayArea(ViewHolder holder, FriendsDymInfo2 info,
			int position) {
		boolean isPlaying = false;
		boolean isOpening = false;
		if (mPlayIndex == position && mPlayItem != null) {
			PlayerService player = MyApplication.getInstance()
					.getPlayerService();
			if (player != null) {
				PlayState state = player.player.getPlayState();
				PlayableItem playableItem = player.currentItem;
				if (state == PlayState.PLAYING && playableItem == mPlayItem) {
					isPlaying = true;
				}
				// PREPARE and OPENING both count as buffering and show the loading animation.
				if ((state == PlayState.PREPARE || state == PlayState.OPENING)
						&& playableItem == mPlayItem) {
					isOpening = true;
				}

				// A LocalMusicItem never shows the loading animation, even while preparing.
				if (player.currentItem instanceof LocalMusicItem) {

					isOpening = false;
				}
			}
		}
		if (isPlaying) {
			// The play button starts from the player's current position, so a rebound row
			// continues its progress instead of restarting.
			int pos = MyApplication.getInstance().getPlayerService()
					.getPosition();
			// 正在播放的
			holder.mPlayIv.startPlaying(pos);
		} else if (isOpening) {
			// 正在缓冲
			holder.mPlayIv.startLoading();
		} else {
			// 暂停状态
			holder.mPlayIv.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.btn_kuring_ring_play_start);
		}
		holder.mPlayIv
				.setPauseBgImg(com.iflytek.phoneshow.R.drawable.kuring_ring_play_pause_normal);

	}

	/**
	 * Returns the entry's raw mDesc, or null for a null entry; the listener and parent arguments
	 * are not used here.
	 */
	public CharSequence formatSysNote(FriendsDymInfo2 info,
			OnClickListener listener, View parent) {
		CharSequence ret = null;
		if (info != null) {
			ret = info.mDesc;
		}
		return ret;
	}

	/**
	 * Overridable factory so a subclass can supply its own holder.
	 */
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	/**
	 * Callbacks for every action in a row. Most receive the adapter, the entry, the category given
	 * to the constructor and the row position, so one implementation can serve several adapters.
	 */
	public static interface OnClickFriendDynamicItemListener {
		public void onClickItem(MyFriendsDynamicdapter adapter,
				FriendsDymInfo2 info, int category, int position);

		public void onClickDuJia(MyFriendsDynamicdapter adapter,
				FriendsDymInfo2 info, int category, int position);

		public void onPlayRingAudio(MyFriendsDynamicdapter adapter,
				FriendsDymInfo2 info, int category, int position);

		public void onClickLikeBtn(MyFriendsDynamicdapter adapter,
				final FriendsDymInfo2 info, final int category,
				final int position);

		public void onClickSysNick(MyFriendsDynamicdapter adapter,
				final FriendsDymInfo2 info, final int category,
				final int position);

		public void onClickAuthor(MyFriendsDynamicdapter adapter,
				FriendsDymInfo2 info, int category, int position);

		// ---------------------------------我的作品--------------------------------
		public void onSetColorRing(MyFriendsDynamicdapter adapter,
				final FriendsDymInfo2 info, final int category, final int position);

		public void onSetPhoneRing(MyFriendsDynamicdapter adapter,
				FriendsDymInfo2 info, int category, int position);

		public void onShareRing(MyFriendsDynamicdapter adapter,
				FriendsDymInfo2 info, int category, int position);

		public void onSetMyWork(MyFriendsDynamicdapter adapter, FriendsDymInfo2 info,
				int category, int position, View view);

		// 对应点击暂停，继续，取消三种状态的监听器
		public void onDownLoadCancel();

		public void onDownLoadCtrl();

		public void onCommentRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 info,
				int category, int position);

		public void onSetDefaultRing(WebMusicItem item);

		public void onSetContactRing(WebMusicItem item);

		public void onClickCommentItem(MyFriendsDynamicdapter adapter,
				FriendsDymInfo2 info, int category, int position);

	}

	/**
	 * Callbacks for label search and label adding.
	 */
	public static interface OnClickLabelListener {
		public void onClickSearchLabel(MyFriendsDynamicdapter adapter,
				FriendsDymInfo2 info, int category, int position,
				RingLabel label);

		public void onClickAddLabel(MyFriendsDynamicdapter adapter, FriendsDymInfo2 info,
				int category, int postion);
	}

	/**
	 * Caches every child view a row needs. The fields before mAuthorIconIv belong to the suit,
	 * album, ask-ring and DuJia cards; the rest serve ring rows.
	 */
	protected static final class ViewHolder {
		public View mRoot;
		public View mOtherItemLayout;
		public View mSuitAndAlbumLayout;
		public SimpleDraweeView mSuitAndAlbumImage;
		public TextView mSuitAndAlbumName;
		public TextView mSuitAndAlbumDesc;
		public View mAskRingLayout;
		public TextView mAskRingDesc;
		public TextView mAskRingAnswerCount;
		public TextView mRewardCount;
		public View mDuJiaLayout;
		public View mGoToDuJiaDetailLayout;
		public SimpleDraweeView mDuJiaIcon;
		public TextView mDuJiaName;
		public TextView mDuJiaDesc;
		// 这里是正常铃声部分的功能，与上面部分并列的是
		public SimpleDraweeView mAuthorIconIv;
		public TextView mAuthorNameTv;
		public TextView mUserDoingTip;
		public View mContentLayout;
		public PlayButton mPlayIv;
		public MultiLineTextView mRingTitleTv;
		public TextView mCreateTimeTv;
		public TextView mDurationTv;
		public TextView mSingerName;
		public View mBusinessLayout;
		public View mBusinessLayoutPart;
		public TextView mColorRingTv;
		public View mPhoneRingTv;
		public View mShareTv;// 更多 里面展示的3个textview 分别是 彩，手，分享
		public View mShowMorelayout;
		public LinearLayout mMenuLayout;// 功能选择布局
		public RelativeLayout mDownloadLayout;// 显示进度布局
		public ProgressBar mProgressBar;// 显示进度的progressbar
		public ImageView mControlDownloadBtn;// 暂停继续按钮
		public RelativeLayout mDownloadProgressLayout;// 进度圆形条
		public TextView mProgressTv;// 进度数字
	}

	/**
	 * Click handler kept as a view tag on mRoot, forwarding a row click to onClickItem with the
	 * entry stored by the last bind.
	 */
	private class OnRootViewListener extends MyOnClickListener {
		OnRootViewListener(MyFriendsDynamicdapter adapter, FriendsDymInfo2 info,
				int category, int position) {
			super(adapter, info, category, position);
		}

		@Override
		public void onClick(View v) {
			if(mListener!= null){
				mListener.onClickItem(mAdapter, mInfo, mCat, mPosition);
			}
		}
	}

	/**
	 * Click handler kept as a view tag on the color ring action, forwarding to onSetColorRing.
	 */
	private class OnSetCRListener extends MyOnClickListener {
		OnSetCRListener(MyFriendsDynamicdapter adapter, FriendsDymInfo2 info,
				int category, int position) {
			super(adapter, info, category, position);
		}

		@Override
		public void onClick(View v) {
			if(mListener!=null){
				mListener.onSetColorRing(mAdapter, mInfo, mCat, mPosition);
			}
			
		}
	}

	/**
	 * Base for click handlers that outlive one bind: setInfo replaces the stored adapter, entry,
	 * category and position so a recycled view reports its current row and not the one it was
	 * created for.
	 */
	private abstract class MyOnClickListener implements
			OnClickListener {
		protected MyFriendsDynamicdapter mAdapter;
		protected FriendsDymInfo2 mInfo;
		protected int mCat;
		protected int mPosition;

		MyOnClickListener(MyFriendsDynamicdapter adapter, FriendsDymInfo2 info,
				int category, int position) {
			mAdapter = adapter;
			mInfo = info;
			mCat = category;
			mPosition = position;
		}

		public void setInfo(MyFriendsDynamicdapter adapter, FriendsDymInfo2 info,
				int category, int position) {
			mAdapter = adapter;
			mInfo = info;
			mCat = category;
			mPosition = position;
		}
	}

	/**
	 * Sets the avatar, nickname, time and action text shared by ring rows and other rows; a
	 * missing account leaves a null image url and a null name.
	 */
	protected void initAuthorInfo(ViewHolder holder, final FriendsDymInfo2 info,
			final int position) {
		if (info != null) {
			String iconUrl = info.mAccount != null ? info.mAccount.mHeadPicUrl
					: null;
			ImageLoader.loadImage(holder.mAuthorIconIv,
					iconUrl);
			String author_name = info.mAccount != null ? info.mAccount
					.formatNickName() : null;
			holder.mAuthorNameTv.setText(author_name);
			holder.mAuthorNameTv
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.onClickAuthor(MyFriendsDynamicdapter.this, info,
										mCategory, position);
							}
						}
					});

			// Time formatting is delegated to CommentExpandableAdapter.formatTime.
			holder.mCreateTimeTv.setText(CommentExpandableAdapter
					.formatTime(info.mCreatedTime));
			holder.mUserDoingTip.setText(info.mDesc);
		}
	}

	/**
	 * On ICE_CREAM_SANDWICH and later, only the row that was open just before plays HideAnimation,
	 * and mHasOpenIndex is then cleared so later rebinds of that row hide the panel with no
	 * animation; older versions always hide it at once.
	 */
	private void hideBILLayout(final ViewHolder holder, int position) {
		if (RingItemAdapter.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (position == mHasOpenIndex) {
				HideAnimation animation = new HideAnimation(
						holder.mBusinessLayout);
				holder.mBusinessLayout.startAnimation(animation);
				mHasOpenIndex = -1;
			} else {
				holder.mBusinessLayout.setVisibility(View.GONE);
			}
		} else {
			holder.mBusinessLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the panel content from mDownloadState; since the value is shared, the open row
	 * always shows the state of the single current download.
	 */
	private void showBLILayout(ViewHolder holder, FriendsDymInfo2 info,
			int position) {
		switch (mDownloadState) {
		case 0:
			showSelectLayout(holder, info, position);
			break;
		case 1:
			showDownloadingLayout(holder, info, position);
			break;
		case 2:
			showPauseDownloadLayout(holder, info, position);
			break;
		case 3:
			showDownloadCompleteLayout(holder, info, position);
			break;
		default:
			break;
		}
	}

	/**
	 * On ICE_CREAM_SANDWICH and later the panel opens through MarginAnimation; older versions set
	 * the bottom margin to 0 directly, which requires the panel's parent to give it
	 * LinearLayout.LayoutParams.
	 */
	protected void showSelectLayout(ViewHolder holder, FriendsDymInfo2 info,
			int position) {
		if (RingItemAdapter.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			MarginAnimation animation = new MarginAnimation(
					holder.mBusinessLayout);
			holder.mBusinessLayout.startAnimation(animation);
		} else {
			((LinearLayout.LayoutParams) holder.mBusinessLayout
					.getLayoutParams()).bottomMargin = 0;
		}
		holder.mBusinessLayout.setVisibility(View.VISIBLE);
		// 展示选取设置铃声时的布局
		holder.mMenuLayout.setVisibility(View.VISIBLE);
		holder.mDownloadLayout.setVisibility(View.GONE);
		// The color ring tip is tied to the open row and is shown only while TipHelper reports it
		// has not yet been shown.
		if (mOpenIndex == position && !TipHelper.isColorRingTipShown(mContext)
				&& info != null) {
			TipHelper.watchLayoutForColorRing(mContext, holder.mColorRingTv,
					holder.mColorRingTv, false, info.isCoolRingRes(),
					isShowCRLayout(info));
		}
	}

	/**
	 * Rebuilds progress from mCurSize and mTotalSize, so a row rebound during a download shows the
	 * last values from updateDownloadProgress.
	 */
	private void showDownloadingLayout(ViewHolder holder, FriendsDymInfo2 info,
			int position) {
		holder.mBusinessLayout.setVisibility(View.VISIBLE);
		// 不展示菜单项
		holder.mMenuLayout.setVisibility(View.GONE);
		// 展示进度
		holder.mDownloadLayout.setVisibility(View.VISIBLE);
		holder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
		holder.mProgressTv.setText(PercentFormatter.formatPercent(mCurSize,
				mTotalSize));
		holder.mProgressBar.setMax(mTotalSize);
		holder.mProgressBar.setProgress(mCurSize);
		// Always true when reached through showBLILayout, which calls this only for state 1.
		if (mDownloadState == 1) {
			holder.mControlDownloadBtn
					.setImageResource(com.iflytek.phoneshow.R.drawable.btn_download_control_pause);
		}
	}

	/**
	 * Paused state keeps the progress layout but leaves the bar and text as they were, and
	 * switches the control to the start icon.
	 */
	private void showPauseDownloadLayout(ViewHolder holder,
			FriendsDymInfo2 info, int position) {
		holder.mBusinessLayout.setVisibility(View.VISIBLE);
		// 不展示菜单项
		holder.mMenuLayout.setVisibility(View.GONE);
		// 展示进度
		holder.mDownloadLayout.setVisibility(View.VISIBLE);
		holder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
		// 设置进度标识
		holder.mControlDownloadBtn
				.setImageResource(com.iflytek.phoneshow.R.drawable.btn_download_control_start);
	}

	/**
	 * Complete state keeps the download area but hides the progress circle and menu.
	 */
	private void showDownloadCompleteLayout(ViewHolder holder,
			FriendsDymInfo2 info, int position) {
		holder.mBusinessLayout.setVisibility(View.VISIBLE);
		// 不展示菜单项
		holder.mMenuLayout.setVisibility(View.GONE);
		// 展示进度
		holder.mDownloadLayout.setVisibility(View.VISIBLE);
		holder.mDownloadProgressLayout.setVisibility(View.GONE);
	}

	public List<FriendsDymInfo2> getDymList() {
		return mDymList;
	}

	/**
	 * Maps an adapter position to the visible child index. E.g. first visible position 3 with 1
	 * header gives firstPosition 2, so position 5 is child 3; an off-screen position gives an
	 * index outside the child range and getChildAt returns null.
	 */
	protected View getChildView(int position, ListView listView) {
		int firstPosition = listView.getFirstVisiblePosition()
				- listView.getHeaderViewsCount();
		int wantedChild = position - firstPosition;
		return listView.getChildAt(wantedChild);
	}

	/**
	 * Progress is stored first so a later rebind shows it, then written into the visible open row
	 * only, without notifyDataSetChanged, so other rows are not rebound on each update.
	 */
	@Override
	public void updateDownloadProgress(int progress, final int max) {
		if (mOpenIndex >= 0) {
			mTotalSize = max;
			mCurSize = progress;
			View v = this.getChildView(mOpenIndex, mListView);
			if (v != null) {
				// The tag can be null when the child is not a row made by getView, such as a
				// header.
				ViewHolder tag = (ViewHolder) v.getTag();
				if (tag != null) {
					tag.mProgressTv.setText(PercentFormatter.formatPercent(
							progress, max));
					tag.mProgressBar.setMax(max);
					tag.mProgressBar.setProgress(progress);
				}
			}
		}
	}

	@Override
	public void setDownloadState(int state) {
		// Refreshes only when the state really changes, since each refresh rebinds every visible
		// row.
		if (mDownloadState != state) {
			mDownloadState = state;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getDownloadState() {
		return mDownloadState;
	}

	public void setSetType(String type) {
		mSetType = type;
	}

	public String getSetType() {
		return mSetType;
	}

	/**
	 * Playing a row also makes it the open row and resets the download state to 0, so its panel
	 * shows the menu; passing -1 closes any open panel. The refresh runs even when nothing
	 * changed, so the play button is redrawn.
	 */
	@Override
	public void setPlayIndex(final int index) {
		mPlayIndex = index;
		if (mOpenIndex != index) {
			mHasOpenIndex = mOpenIndex;
			mOpenIndex = index;
			mDownloadState = 0;
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike setPlayIndex, this moves only the playing row and leaves the open panel and download
	 * state alone.
	 */
	public void setStopPlayIndex(int index) {
		mPlayIndex = index;
		notifyDataSetChanged();
	}

	/**
	 * Yields 1 for a cool ring resource, else 2 when a color ring can be set, else 0.
	 */
	private int initRingIconType(FriendsDymInfo2 info) {
		int type = 0;
		if (info.isCoolRingRes()) {
			type = 1;
		} else if (isShowCRLayout(info)) {
			type = 2;
		}
		return type;
	}


	/**
	 * The operator stays 0 without a config or when the user is not logged in, and that 0 is still
	 * passed to isCanSetColorRing; a null entry gives false.
	 */
	private boolean isShowCRLayout(FriendsDymInfo2 info) {
		boolean show_cr = false;
		int operator = 0;
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
		if (config != null && config.isLogin()) {
			operator = config.getOperator();
		}
		if (info != null && info.isCanSetColorRing(operator)) {
			show_cr = true;
		}
		return show_cr;
	}
}
