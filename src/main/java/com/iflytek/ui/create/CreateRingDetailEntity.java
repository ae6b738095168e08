/*
 * Drives a ring-work detail screen: it fetches one ring with its first page of comments, shows a
 * cached copy first when one is available, and then runs playback, download, set-ring, favorite,
 * follow, comment posting and free-send flows around it. Loading starts in onAsyncAction or
 * requestRingDetail, and every usable result passes through onRequestRingAndCommentSuccess, which
 * fills the views, seeds mRingCommentResult for paging, queues a cache save and may start playback
 * once. Play state is shared with the base class through mCurPlayCategory and mCurPlayIndex: -2
 * marks the detail ring, 1 marks a ring attached to a comment, and each player callback updates
 * the header or the comment adapter based on that value. Only one RingDownloadTask is held at a
 * time, and mOperateRingType decides whether its progress and errors belong to the header or to a
 * comment row. Download, theme and background-executor callbacks do their view work in tasks
 * posted through runOnUiThread or mUIHandler.
 */
package com.iflytek.ui.create;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.KuRingCommentView.CommentParam;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.ResizeLayout;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.VerticalSlideLayout;
import com.iflytek.control.VerticalSlideLayout.Status;
import com.iflytek.control.dialog.ImageExpandDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.ReportWorkDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.addcommentv5.AddCommentV5Request;
import com.iflytek.http.protocol.addcommentv5.AddCommentv5Result;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Protocol;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Result;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeLoader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryreplay.QueryReplyRequest;
import com.iflytek.http.protocol.queryreplay.QueryReplyResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkProtocol;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingProtocol;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserProtocol;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeProtocol;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayAtNotificationManager.RingInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.adapter.CommentExpandableAdapter;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.ui.helper.ThemeDownloader.ThemeItem;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.ui.viewentity.adapter.RingItemAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ImageZoomHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object receives pager, click, pull-to-refresh, comment-input, resize, slide, dialog,
 * download, theme, adapter and background-executor callbacks, so the fields below are the state
 * all of those callbacks read and write; none of it is synchronized, which is why view changes
 * coming from download or executor threads are posted to the UI thread first.
 */
@SuppressLint("InflateParams")
public class CreateRingDetailEntity extends BaseBLIViewEntity implements
		ViewPager.OnPageChangeListener,
		View.OnClickListener, OnRefreshListener2<ExpandableListView>,
		KuRingCommentView.CommentEventListener, ResizeLayout.SizeChangeListener,
		VerticalSlideLayout.SwipeListener,
		VerticalSlideLayout.DragListener,
		SetRingtoneSuccessDialog.DialogPlayStartListener,
		RingDownloadTask.DownloadListener,
		FreeSendThemeLoader.ThemeListener,
		CommentExpandableAdapter.CommentAdapterListener,
		ThemeDownloader.ThemeListener, RequestExecutor.BackgroundCallback {
	/** 关注用户登录的请求码 */
	public static final int REQUEST_CODE_LOGIN_LIKEUSER = 201;
	/**
	 * Request type given to paged reply requests in requestMoreRecom; onCancel and onTimeout match
	 * it together with 198 so either kind of reply request stops mRequestCommentHandler.
	 */
	private static final int REQUEST_TYPEID_GETMORE_RECOM = -5;
	public static final int REQ_ID_COMMENT = 1021;
	/** 发送彩铃请求码 */
	public static final int SEND_SONG_REQUESTCODE = 1000;

	/** 重置下拉刷新视图 */
	public static final int RESET_REFRESH_VIEW = 100;
	public static final int RESET_RINGLISTVIEW_TOP = 150;
	/** 评论列表回到顶部 */
	public static final int RESET_COMLISTVIEW_TOP = 151;
	/** 标识缓存已加载 */
	private static final int CACHE_LOADED = 200;
	public static final int PROGRESS_STEP = 5;
	/** 标识详情彩铃 **/
	private static final int OPRTYPE_DETAILRING = 0;
	/** 标识推荐彩铃 */
	private static final int OPRTYPE_RECOMRING = 1;
	/** 标识评论彩铃*/
	private static final int OPRTYPE_COMMENTRING = 2;
	/** 作者信息 **/
	private AuthorItem mAuthorItem;
	/**
	 * Author block (avatar, name, signature, follow button); initViewDatas hides it for ordinary
	 * color rings and for authors without a user name.
	 */
	private View mAuthorLayout;
	private TextView mAuthorSignTv;
	private TextView mAuthorTv;
	/**
	 * Row of business buttons; the download and set-ring flows hide it while mDownLayout shows
	 * progress, and downloadError or a second tap brings it back.
	 */
	View mBizLayout;
	private TextView mBtnColorRingTv;
	TextView mBtnDownload;
	private TextView mBtnLikeTv;
	private TextView mBtnSetRing;
	/** 评论列表 **/
	CommentExpandableAdapter mCommentAdapter;
	private ExpandableListView mCommentListView;
	View mCommentParent;
	private TextView mCommentTab;
	KuRingCommentView mCommentView;
	/**
	 * Root comment being replied to; null means the next post is a new top-level comment. Set by
	 * the two reply-click handlers and cleared by clearCommentData and restoreCommentStatus.
	 */
	private CommentItem mCurCommentItem;
	/**
	 * Last CommentParam handed to onClickPost, kept so handleOtherCommand(25) can resend the same
	 * post after the user logs in.
	 */
	private CommentParam mCurCommentParam;
	/**
	 * Ring that startDownload fetches and updateDownloadTimes reports; every download entry point
	 * assigns it before setLocalRing or startDownload runs.
	 */
	RingResItem mCurDownloadRingItem;
	/**
	 * Comment whose replies are being fetched; the reply success handlers write the result into
	 * this item, so it must stay the same object until the response arrives.
	 */
	private CommentItem mCurGetMoreRecomItem;
	/**
	 * Comment whose attached ring is playing; its comment id keys the notification entry when
	 * playback is resumed from the notification.
	 */
	private CommentItem mCurPlayComment;
	/**
	 * Reply being answered; when it is null but mCurCommentItem is set, the post answers the root
	 * comment itself.
	 */
	private ReComment mCurReComment;
	ResizeLayout mDetailLayout;
	private View mDivider3;
	ProgressBar mDownBar;
	ImageView mDownCtrl;
	View mDownLayout;
	TextView mDownProgressTv;
	/**
	 * Detail play length in milliseconds; initViewDatas parses it from the item's duration text
	 * only while it is not positive, and onPlayerStarted overwrites it with the player's value.
	 */
	int mDuration;
	/**
	 * "mm:ss" text built once in onPlayerStarted; while it is non-blank later starts keep it and
	 * onPlayerStopped shows it instead of "00:00".
	 */
	private String mDurationStr;
	TextView mDurationTv;
	private SimpleDraweeView mExpandImageView;
	private String mFromOctId;
	private String mFromOctName;
	private View mHeaderInfoLayout;
	// 登录完成后返回时不刷新关注状态
	private boolean mIsLoginResume;
	/**
	 * Local follow state for the author; enjoy flips it before the request is sent and
	 * onSetOrCancelLikeOtherFailed flips it back on failure.
	 */
	private boolean mIsUserLiked;
	private QueryKeywordsResult mKeyWordsResult;
	private SimpleDraweeView mLZuanAuthorImg;
	private LinearLayout mLabelLayout;
	private int mLabelLayoutWidth;
	private int mLabelTextHeight;
	private int mLabelTextLeftMargin;
	/**
	 * Created on the first getLabelWidth call, together with mLabelTextLeftMargin, and reused
	 * afterwards.
	 */
	private Paint mLabelTextPaint;
	/** 布局管理器 **/
	private LayoutInflater mLayoutInflater;
	private TextView mLikeOtherTv;
	/**
	 * In-flight request for the next comment page; cancelMoreCommReq stops it and clears the
	 * reference.
	 */
	private BaseRequest mMoreHandler;
	/**
	 * Describes the current download's URL and file name; replaced by each startDownload.
	 */
	WebMusicItem mMusicItem;
	/**
	 * Timer behind the detail progress display; onPlayerStarted replaces it on every detail start,
	 * and stop, error, comment-ring play and onDestroy cancel it.
	 */
	private TimerOpertaer mOpertaer;
	private RelativeLayout mPlayAreaLayout;
	ProgressBar mPlayBar;
	private ImageView mPlayIV;
	private View mPlayLine;
	private ProgressBar mPlayLoadBar;
	/**
	 * Reset to 0 by every startDownload.
	 */
	int mProgressTick;
	PullToRefreshExpandableListView mPullCommentListView;
	View mReqFailedImageIv;
	/**
	 * Holds the detail request and is also reused for the first comment-page request in
	 * requestCommentList, so cancelRequest stops whichever of the two was sent last.
	 */
	private BaseRequest mReqHandler;
	/**
	 * Handle of the pending add-comment request; cancelAddCommentRequest stops it on dialog cancel
	 * or timeout.
	 */
	private BaseRequest mRequestAddCommentHandler;
	/**
	 * Handle of the pending reply-list request, first page or later page; one field serves both,
	 * so a new reply request replaces the previous handle.
	 */
	private BaseRequest mRequestCommentHandler;
	/**
	 * Sent with the detail request together with the "msg" flag derived from mFromType.
	 */
	private String mRequestForMsgUrl;
	/**评论结果**/
	private QueryCommentV5Result mRingCommentResult;
	/**
	 * Loaded detail result; null until the first usable result arrives. Its being non-null
	 * switches onRequestRingAndCommentSuccess into refresh-only mode and keeps onTimeout from
	 * showing the failure view.
	 */
	QueryRingWithLinkResult mRingWithLinkResult;
	private View mSendSong;
	/**
	 * Shared ThemeDownloader instance; onDestroy clears its listener only if the listener still
	 * points at this entity, since another screen may have taken it over.
	 */
	private ThemeDownloader mSendSongThemeManager;
	/**
	 * Theme list from the free-send request; gotoSendSongActivity passes it on to
	 * FreeSendActivity.
	 */
	private FreeSendThemeResult mSendThemeResult;
	/**
	 * Set-local-ring dialog; onActivityResult and hintSetLocalRingFaild use it only when it is
	 * non-null.
	 */
	LocalRingDialog mSetLocalRingDlg;
	private TextView mSongDesTv;
	/**
	 * Outer slide container; it stays hidden when the first detail request times out without
	 * cached data.
	 */
	VerticalSlideLayout mSwipeLayout;
	private View mTabLayout;
	/**
	 * Both tab drawables are loaded lazily by switchTabRes and then kept.
	 */
	private Drawable mTabLineNorDrawable;
	private Drawable mTabLineSelDrawable;
	/**
	 * Snapshot of the notification manager's current entry, taken when this page adopts playback
	 * that was already running.
	 */
	private RingInfo2 mTempPlayNotiItem;
	private FreeSendThemeLoader mThemeRequestHelper;
	public String mTitleData;
	private MultiLineTextView mTitleTV;
	private ViewPager mViewPager;
	private RingDownloadTask mWebDownload;
	private ImageZoomHelper mZoomImager;

	// 请求
	private HttpRequestListener mRequestListener = new DetailHttpCallback(this);
	/**
	 * Listener for add-comment and reply requests; mRequestListener serves the detail and
	 * comment-page requests.
	 */
	private HttpRequestListener mCommentHttpListener = new HttpCallback(this);
	/**
	 * Local adjustment added to the server like count for display: +1 on favorite, -1 on
	 * unfavorite, undone on failure. Example: server count 7, offset 0, the user favorites, offset
	 * becomes 1 and getShowStr formats 8.
	 */
	private int mMeLikeCount = 0;
	/**
	 * Like state before the latest toggle in onClickLike; request 133's completion reads it to set
	 * the red point and to log a stat only for a new favorite.
	 */
	private boolean mIsRingEnjoy = false;
	/**
	 * Returned to the caller through getResultIntent under key_detail_sahre_times_added.
	 */
	private int mDetailShareTimesAdded = 0;
	/**
	 * Counts top-level comments posted on this page (replies are excluded through
	 * mDetailIsRecomment) and is returned by getResultIntent.
	 */
	private int mDetailCommentTimesAdded = 0;
	/**
	 * True while the latest post answers an existing comment; onAddRingCommentSuccess reads it to
	 * skip the comment counter.
	 */
	private boolean mDetailIsRecomment = false;
	/**
	 * Detail download state: -1 before any download, 1 counts as downloading in isDownloading, 2
	 * is set by downloadError.
	 */
	int mDownloadState = -1;
	/**
	 * True when the download button started the flow and false for the set-ring button, so the
	 * shared setLocalRing path can tell them apart.
	 */
	boolean mOnlyDown = false;
	/**
	 * Which ring the current download or color-ring action targets (detail, recommended or
	 * comment), so downloadError resets the matching views.
	 */
	int mOperateRingType = -1;
	// 标识是否已经播放了铃声
	private boolean mHasPlay = false;
	/**
	 * Stat context passed to logNewDiy; the constructor overwrites this default.
	 */
	private String mPt = "2";
	private boolean mHasAnalyseDetail = false;
	/**
	 * Whether the caller reported playback running on entry; playAuto then adopts the player's
	 * current item instead of starting the ring again.
	 */
	private boolean mIsPlaying = false;
	/**
	 * Updated by onOpen and onClose to mirror the slide layout's last settled state.
	 */
	Status mLastStatus = Status.Open;
	/**
	 * Screen y of the tapped comment's top and bottom, recorded by getCommentBotPos; onSizeChanged
	 * uses the bottom to lift the layout above the keyboard.
	 */
	private int mCommentBotPos = 0;
	private int mCommentTopPos = 0;
	/**
	 * Title bar height read in the constructor and used in the keyboard offset of onSizeChanged.
	 */
	private int mTitleHeight = 0;
	private int mStatusBarheight = 0;
	/**
	 * Runnables queued on CacheForEverHelper: one in onAsyncAction for loading, the other after
	 * each successful detail load for saving.
	 */
	Runnable mLoadCacheR = new CacheLoadTask(this);
	Runnable mSaveCacheR = new CacheRingTask(this);
	/**
	 * 40 dp converted to pixels and rounded. Example: density 2.75 gives 110 + 0.5 = 110.5,
	 * truncated to 110.
	 */
	private int mUserIconWidth;
	// 歌曲信息
	String mRingWorkID;
	/**
	 * Container the zoomed comment picture is added to in onClickCommentPic.
	 */
	private RelativeLayout mRootView;
	private String mPid;
	private String mPname;
	private String mFromType;
	private String mThemeId;
	private String mThemeName;
	private String mActId;
	private String mActName;

	/**
	 * Stores the ring id, host root and stat context (pt, pid, theme and activity fields) for
	 * later requests and analyseDetail, and reads the title height for the keyboard offset; no
	 * view exists yet, createView builds them.
	 */
	public CreateRingDetailEntity(Context context, Application app,
			AnimationActivity callback, String RingId, RelativeLayout root,
			String pt, String pid, String pname, String fromType,
			String theneId, String thene_name, String act_id,
			String act_name, boolean isplaying) {
		super(context, app, callback);
		mUserIconWidth = (int)(40.0F * ScreenUtils2.getScreenDensity(context) + 0.5F);
		mRingWorkID = RingId;
		mRootView = root;
		this.mPt = pt;

		mPid = pid;
		mPname = pname;
		mFromType = fromType;
		mThemeId = theneId;
		mThemeName = thene_name;
		mActId = act_id;
		mActName = act_name;

		mIsPlaying = isplaying;
		mTitleHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.title_height);
	}

	/**
	 * Ignores its argument and returns this so calls can chain.
	 */
	public CreateRingDetailEntity setFromNickName(String fromname) {
		return this;
	}

	/**
	 * Does nothing for a blank id. The "msg" from-type switches the protocol's message flag. When
	 * a cached result is already on screen only a 30000 ms timer is started under the request
	 * type, so the user keeps seeing the cached page; otherwise a cancelable wait dialog with the
	 * same timeout and id is shown, which onTimeout and onCancel match to stop mReqHandler.
	 */
	private void requestRingDetail(String mRingId) {
		if (StringUtils.isNotBlank(mRingId)) {
			boolean isFromMsg = "msg".equals(mFromType);

			QueryRingWithLinkProtocol request = new QueryRingWithLinkProtocol(
					mRingId, isFromMsg, mRequestForMsgUrl);
			// The returned handle is kept so cancelRequest can stop it.
			mReqHandler = ProtocolRequests.buildPostRequest(request,
					mRequestListener, request.getContent());

			if (mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null) { // 已从缓存载入结果
				startTimer(request.requestType, 30000);
			} else {
				showWaitDialog(30000, true, request.requestType);
			}
		}
	}

	final void requestRingDetailForMsg(String requestUrl) {
	}

	/**
	 * Ignores a result without a ring item. The first load reveals the detail layout and fills the
	 * header through initViewDatas; a later one, such as the network copy after the cache, only
	 * refreshes the business buttons and rebuilds the comment adapter. Both replace the stored
	 * result, queue the cache save and, on the first usable call only, auto-play when the ring has
	 * a play URL.
	 */
	final void onRequestRingAndCommentSuccess(
			QueryRingWithLinkResult result) {
		if (result == null || result.mRingResItem == null) {
			return;
		}

		mSwipeLayout.setVisibility(View.VISIBLE);
		mReqFailedImageIv.setVisibility(View.GONE);
		mCommentView.setVisibility(View.VISIBLE);
		((BasePH20Activity) mActivity).showOrHideDiyBtn(true);
		// The stored result must be checked before it is replaced, since it is what tells a
		// refresh from a first load.
		if (mRingWithLinkResult != null) { // 仅刷新业务与评论
			this.mRingWithLinkResult = result;
			updateBusinessView(mRingWithLinkResult.mRingResItem);
			initRingAdapter();
			initCommentAdapter();
		} else { // 显示所有
			mDetailLayout.setVisibility(View.VISIBLE);
			this.mRingWithLinkResult = result;
			initViewDatas();
			initRingAdapter();
			initCommentAdapter();
		}
		// Queued after mRingWithLinkResult holds the new result, so the save sees the latest data.
		CacheForEverHelper.post(mSaveCacheR);
		mReqFailedImageIv.setVisibility(View.GONE);
		mCommentView.setVisibility(View.VISIBLE);
		((BasePH20Activity) mActivity).showOrHideDiyBtn(true);
		// mHasPlay is set before the URL check, so if the first result has no play URL, later
		// results do not start playback either.
		if (!mHasPlay) {
			mHasPlay = true;
			if (mRingWithLinkResult.mRingResItem != null
					&& mRingWithLinkResult.mRingResItem.hasPlayUrl()) {
				playAuto();
			}
		}
	}

	/**
	 * Category -2 resets the detail play button, progress and duration text; category 1 only
	 * clears the highlighted comment row. Other categories get only the base handling.
	 */
	@Override
	protected void onPlayerError(String message) {
		super.onPlayerError(message);
		if (mCurPlayCategory == -2) { // 详情页播放
			if (mOpertaer != null) {
				mOpertaer.cancel();
				mOpertaer = null;
			}
			mPlayIV.setVisibility(View.VISIBLE);
			mPlayLoadBar.setVisibility(View.GONE);
			mPlayIV.setImageResource(com.iflytek.ringdiyclient.R.drawable.ring_detail_play_start);
			mPlayBar.setProgress(0);
			mDurationTv.setText("00:00");
		} else if (mCurPlayCategory == 1) { // 评论彩铃播放
			if (mCommentAdapter != null) {
				mCommentAdapter.setPlayingGroup(-1);
			}
		}
	}

	/**
	 * The previous timer is cancelled first for every category. For the detail ring it shows the
	 * stop icon and starts a new timer from the player's duration; for a comment ring it resets
	 * the detail controls and refreshes the comment list 250 ms later, which gives the adapter
	 * time to see the new play state.
	 */
	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		if (mOpertaer != null) {
			mOpertaer.cancel();
		}
		if (mCurPlayCategory == -2) {
			mPlayIV.setVisibility(View.VISIBLE);
			mPlayLoadBar.setVisibility(View.GONE);
			mPlayIV.setImageResource(com.iflytek.ringdiyclient.R.drawable.ring_detail_play_stop);
			mOpertaer = new TimerOpertaer();
			mDuration = getPlayer().getDuration();
			if (StringUtils.isBlank(mDurationStr)) {
				// Example: 125000 ms gives 125 s, so m = 2 and s = 5, padded to "02:05"; values of
				// 10 or more are not padded.
				int s_t = mDuration / 1000;
				int m = s_t / 60;
				s_t = s_t % 60;
				String minute = m > 9 ? String.valueOf(m) : "0" + m;
				String second = s_t > 9 ? String.valueOf(s_t) : "0" + s_t;
				mDurationStr = minute + ":" + second;
				mDurationTv.setText(mDurationStr);
			}
			// Ticks every 500 ms with mTime starting at the full duration; end must be 0, because
			// start returns at once for a positive end.
			mOpertaer.start(500, mDuration, 0);
			if (mCommentAdapter != null) {
				mCommentAdapter.setPlayingGroup(-1);
			}
		} else {
			if (mOpertaer != null) {
				mOpertaer.cancel();
				mOpertaer = null;
			}
			mPlayIV.setVisibility(View.VISIBLE);
			mPlayLoadBar.setVisibility(View.GONE);
			mPlayIV.setImageResource(com.iflytek.ringdiyclient.R.drawable.ring_detail_play_start);
			mPlayBar.setProgress(0);
			mDurationTv.setText("00:00");
			mUIHandler.postDelayed(new CommentRefreshTask(this), 250L);
		}
	}

	/**
	 * The detail branch restores the play icon and shows the known total length (or "00:00" when
	 * none is known yet); the comment branch only redraws the adapter so its row drops the playing
	 * look.
	 */
	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		if (mCurPlayCategory == -2) {
			if (mOpertaer != null) {
				mOpertaer.cancel();
				mOpertaer = null;
			}
			mPlayIV.setVisibility(View.VISIBLE);
			mPlayLoadBar.setVisibility(View.GONE);
			mPlayIV.setImageResource(com.iflytek.ringdiyclient.R.drawable.ring_detail_play_start);
			mPlayBar.setProgress(0);
			if (!StringUtils.isBlank(mDurationStr)) {
				mDurationTv.setText(mDurationStr);
			} else {
				mDurationTv.setText("00:00");
			}
		} else if (mCurPlayCategory == 1) {
			if (mCommentAdapter != null) {
				mCommentAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected String formatAudioCacheFileName(Object data) {
		// data must be a RingResItem, otherwise the cast throws ClassCastException.
		return formatPlayCacheFileByRingItem((RingResItem) data);
	}

	/**【final】，外部不得覆写**/
	@Override
	protected final PlayableItem createPlayableItem(Object data, String playUrl) {
		return createPlayableItemByRingItem((RingResItem) data, playUrl);
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1,
			PlayableItem item2, int playCategory, int playIndex) {
		// Items match only when they are the same object and the category and index equal the
		// current ones, so one ring playing in the detail slot (-2) and in a comment slot (1)
		// counts as two different items.
		return (item1 == item2) && (playCategory == mCurPlayCategory)
				&& (playIndex == mCurPlayIndex);
	}

	/**
	 * Sends at most one page request at a time and only while the result reports more pages. It
	 * reuses the server page id and asks for the next index, e.g. page index 0 asks for "1";
	 * request type -1 ties it to the -1 timeout branch. Returns true only when a request was sent.
	 */
	protected boolean requestMoreComment() {
		if (!mRequestMoreIng && (mRingCommentResult != null)
				&& mRingCommentResult.hasMore()) {
			mRequestMoreIng = true;
			String id = mRingWithLinkResult.mRingResItem.getId();
			QueryCommentV5Protocol request = new QueryCommentV5Protocol(id);

			request.setPageId(mRingCommentResult.getPageId());
			request.setPage(String.valueOf(mRingCommentResult.getPageIndex() + 1));
			request.requestType = -1;

			String content = request.getContent();
			mMoreHandler = ProtocolRequests.buildPostRequest(request,
					mRequestListener, content);
			startTimer(request.requestType, 0);

			return true;
		}
		return false;
	}

	/**
	 * Merges the new page into the current result, redraws, and expands groups so reply rows stay
	 * visible; the load-more footer stays on only while more pages remain.
	 */
	final void onRequestMoreCommentSuccess(QueryCommentV5Result result) {
		if (result != null) {
			mRingCommentResult.merge(result);
			mCommentAdapter.notifyDataSetChanged();
			int groupIndex = mCommentListView.getCount();
			for (int i = 0; i < groupIndex; i++) {
				mCommentListView.expandGroup(i);
			}
			if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
				mPullCommentListView.setMode(Mode.PULL_FROM_END);
			} else {
				mPullCommentListView.setMode(Mode.DISABLED);
			}
		}
	}

	/**
	 * Completing the pull refresh here stops the footer spinner even when no request was sent.
	 */
	private void cancelMoreCommReq() {
		mRequestMoreIng = false;
		if (mMoreHandler != null) {
			mMoreHandler.stop();
			mMoreHandler = null;
		}
		mPullCommentListView.onRefreshComplete();
	}

	/**
	 * Inflates the layout and wires every clickable view to onClick. The slide layout drags from
	 * the top edge and asks allowIntercept before taking a gesture; its slide-status list is
	 * created only if absent. The detail area starts INVISIBLE and the comment pager is built
	 * last, after the views it depends on exist.
	 */
	@Override
	protected View createView() {
		mLayoutInflater = LayoutInflater.from(mActivity);
		View view = mLayoutInflater.inflate(com.iflytek.ringdiyclient.R.layout.create_ring_detail_layout,
				null);
		mTabLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.tab_layout);
		mHeaderInfoLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.info_layout);

		mSwipeLayout = (VerticalSlideLayout) view.findViewById(com.iflytek.ringdiyclient.R.id.parent);
		mSwipeLayout.setDragEdge(VerticalSlideLayout.DragEdge.Top);
		mSwipeLayout.mSwipeListeners.add(this);
		mSwipeLayout.setOnAllowInterceptListener(this);
		mSwipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new SwipeLayoutListener(this));
		SlideStatusListener slideStatusListener = new SlideStatusListener(this);
		if (mSwipeLayout.mSlideStatusListeners == null) {
			mSwipeLayout.mSlideStatusListeners = new ArrayList<>();
		}
		mSwipeLayout.mSlideStatusListeners.add(slideStatusListener);

		mDetailLayout = (ResizeLayout) view.findViewById(com.iflytek.ringdiyclient.R.id.detail_root);
		mDetailLayout.setOnSizeChangedListener(this);
		// INVISIBLE keeps the area laid out but hidden until onRequestRingAndCommentSuccess or the
		// first-load timeout shows it.
		mDetailLayout.setVisibility(View.INVISIBLE);

		mViewPager = (ViewPager) view.findViewById(com.iflytek.ringdiyclient.R.id.viewpager);
		mViewPager.setOnPageChangeListener(this);

		/**评论区域**/
		mCommentView = (KuRingCommentView) view
				.findViewById(com.iflytek.ringdiyclient.R.id.comment_layout);
		mCommentView.setListener(this);
		mCommentView.setType("comment_type_ring");
		mSendSong = view.findViewById(com.iflytek.ringdiyclient.R.id.send_song);
		mSendSong.setOnClickListener(this);

		mTitleTV = (MultiLineTextView) view
				.findViewById(com.iflytek.ringdiyclient.R.id.ring_title);

		mSongDesTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.song_des_tv);
		mAuthorLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.author_layout);
		mLZuanAuthorImg = (SimpleDraweeView) view
				.findViewById(com.iflytek.ringdiyclient.R.id.lvzuanring_author_img);
		mAuthorTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.author);
		mLikeOtherTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.like_other_tip);
		mLikeOtherTv.setOnClickListener(this);
		mAuthorSignTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.author_sign);

		// 播放
		mPlayAreaLayout = (RelativeLayout) view
				.findViewById(com.iflytek.ringdiyclient.R.id.ring_detail_play_area);
		mPlayLine = view.findViewById(com.iflytek.ringdiyclient.R.id.play_line);

		mPlayAreaLayout.setOnClickListener(this);
		mPlayLine.setOnClickListener(this);

		mDurationTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.duration);
		mDurationTv.setText("00:00");
		mPlayBar = (ProgressBar) view.findViewById(com.iflytek.ringdiyclient.R.id.play_progress);
		// Play progress uses a 0–1000 scale rather than milliseconds.
		mPlayBar.setMax(1000);
		mPlayBar.setOnClickListener(this);
		mPlayIV = (ImageView) view.findViewById(R.id.ringitem_play_btn);
		mPlayLoadBar = (ProgressBar) view.findViewById(R.id.loadingbar);

		mLabelLayout = (LinearLayout) view
				.findViewById(com.iflytek.ringdiyclient.R.id.label_display_layout);
		mDivider3 = view.findViewById(com.iflytek.ringdiyclient.R.id.divider3);

		mCommentTab = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.comment_tab);
		mCommentTab.setOnClickListener(this);

		// 业务
		mBizLayout = view.findViewById(com.iflytek.ringdiyclient.R.id.set_mine);
		mBtnColorRingTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_colorring_text);
		mBtnDownload = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_download);

		mBtnLikeTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_like_text);
		mBtnSetRing = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_set_ring);

		mBtnColorRingTv.setOnClickListener(this);
		mBtnDownload.setOnClickListener(this);

		mBtnLikeTv.setOnClickListener(this);
		mBtnSetRing.setOnClickListener(this);

		// 下载
		mDownLayout = view.findViewById(R.id.download_layout);
		mDownCtrl = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.download_control);
		mDownCtrl.setOnClickListener(this);
		mDownBar = (ProgressBar) view
				.findViewById(com.iflytek.ringdiyclient.R.id.download_progressdlg_pb);
		mDownProgressTv = (TextView) view
				.findViewById(R.id.work_download_progress_text);
		mDownProgressTv.setText("0%");
		mDownBar.setProgress(0);

		mReqFailedImageIv = view.findViewById(R.id.empty_image);
		mReqFailedImageIv.setOnClickListener(this);
		mPlayLoadBar.setOnClickListener(this);
		mPlayIV.setOnClickListener(this);
		mLZuanAuthorImg.setOnClickListener(this);

		// Layout listener on the comment input, added before it is shown.
		mCommentView.getViewTreeObserver().addOnGlobalLayoutListener(new CommentPaddingListener(this));
		mCommentView.setVisibility(View.VISIBLE);
		initViewPager();

		return view;
	}

	/**
	 * Shows the wait dialog under id 216, the same id as the detail request, so one cancel or
	 * timeout branch covers both the cache read and the network fetch; the CACHE_LOADED branch of
	 * handleOtherUIMessage then requests the network copy. A blank id does nothing.
	 */
	@Override
	protected void onAsyncAction() {
		if (StringUtils.isNotBlank(mRingWorkID)) {
			showWaitDialog(30000, true, 216);
			CacheForEverHelper.post(mLoadCacheR);
		}
	}

	/**
	 * Builds a pager with one page holding the comment list, then loads the tab drawables.
	 */
	private void initViewPager() {
		mLayoutInflater = LayoutInflater.from(mActivity);
		View v = initCommentView();

		List<View> mListViews = new ArrayList<View>();

		mListViews.add(v);
		mViewPager.setAdapter(new MyPagerAdapter(mListViews));

		switchTabRes(0);
	}

	private void initRingAdapter() {
	}

	/**
	 * The comment list stays GONE until setCommentAdapter makes it visible, and its group arrow is
	 * removed because rows draw their own controls.
	 */
	private View initCommentView() {
		View view = mLayoutInflater.inflate(
				com.iflytek.ringdiyclient.R.layout.ring_detail_commentlist_layout, null);
		mPullCommentListView = (PullToRefreshExpandableListView) view
				.findViewById(com.iflytek.ringdiyclient.R.id.comment_list);
		mCommentListView = mPullCommentListView.getRefreshableView();
		mCommentListView.setGroupIndicator(null);
		mPullCommentListView.setOnRefreshListener(this);
		mCommentParent = view.findViewById(com.iflytek.ringdiyclient.R.id.comment_parent);

		mPullCommentListView.setVisibility(View.GONE);

		return view;
	}

	/**
	 * Loads the selected and normal tab-line drawables on the first call and reuses them
	 * afterwards.
	 */
	private void switchTabRes(int index) {
		if (mTabLineSelDrawable == null) {
			mTabLineSelDrawable = mContext.getResources().getDrawable(
					com.iflytek.ringdiyclient.R.drawable.ring_detail_tab_line_sel);
		}
		if (mTabLineNorDrawable == null) {
			mTabLineNorDrawable = mContext.getResources().getDrawable(
					R.drawable.transparent_background);
		}
	}

	/**
	 * When playback was already preparing or playing on entry, the player's current item is
	 * adopted as the detail ring (-2, -2), onPlayerStarted builds the timer and controls, and the
	 * notification entry is re-keyed as "ringdetail". Otherwise playOrStop toggles the ring; 1
	 * means it started, and for a network item the loading bar replaces the play icon until the
	 * start callback.
	 */
	private void playAuto() {
		PlayerService player = getPlayer();
		PlayState state = player.player.getPlayState();
		if (mIsPlaying && (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
			// 进入前已在播放，沿用当前播放
			mCurPlayCategory = -2;
			mCurPlayIndex = -2;
			mCurPlayItem = player.currentItem;
			onPlayerStarted();

			mTempPlayNotiItem = RingPlayAtNotificationManager.getInstance(mContext).currentInfo;
			if (mTempPlayNotiItem != null) {
				mCurNotificationRingItem = new RingInfo2("ringdetail", mTempPlayNotiItem);
				RingPlayAtNotificationManager.getInstance(mContext)
						.playImmediately(mCurNotificationRingItem);
			}
		} else if (playOrStop(mRingWithLinkResult.mRingResItem, -2, -2) == 1) { // 播放成功
			mCurNotificationRingItem = new RingInfo2("ringdetail",
					mRingWithLinkResult.mRingResItem.getId(),
					mRingWithLinkResult.mRingResItem.getTitle(),
					mRingWithLinkResult.mRingResItem.mSinger,
					mRingWithLinkResult.mRingResItem);
			RingPlayAtNotificationManager.getInstance(mContext)
					.playImmediately(mCurNotificationRingItem);
			if (mCurPlayItem != null && mCurPlayItem instanceof NetMusicItem) {
				mPlayIV.setVisibility(View.GONE);
				mPlayLoadBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Key "ringdetail" toggles the detail ring and logs stat "2" on start or "3" on stop. Any
	 * other key except "recommentRing" replays the remembered comment ring at mCurPlayIndex,
	 * switching the highlighted row (and cancelling its download) only when a different row was
	 * highlighted.
	 */
	@Override
	public void onClickNotificationPlay() {
		if (mCurNotificationRingItem == null) {
			return;
		}
		if ("ringdetail".equals(mCurNotificationRingItem.key)) {
			if (mRingWithLinkResult.mRingResItem != null
					&& mRingWithLinkResult.mRingResItem.hasPlayUrl()) {
				int state = playOrStop(mRingWithLinkResult.mRingResItem, -2, -2);
				if (state == 1) {
					mCurNotificationRingItem = new RingInfo2("ringdetail",
							mRingWithLinkResult.mRingResItem.getId(),
							mRingWithLinkResult.mRingResItem.getTitle(),
							mRingWithLinkResult.mRingResItem.mSinger,
							mRingWithLinkResult.mRingResItem);
					RingPlayAtNotificationManager.getInstance(mContext)
							.playImmediately(mCurNotificationRingItem);
					analyseDetail("2");
					if (mCurPlayItem != null && mCurPlayItem instanceof NetMusicItem) {
						mPlayIV.setVisibility(View.GONE);
						mPlayLoadBar.setVisibility(View.VISIBLE);
					}
				} else if (state == 0) {
					analyseDetail("3");
				}
			}
		} else if (!"recommentRing".equals(mCurNotificationRingItem.key)
				&& mCurPlayRingResItem != null
				&& playOrStop(mCurPlayRingResItem, 1, mCurPlayIndex) == 1) {
			if (mCommentAdapter.playingGroup != mCurPlayIndex) {
				stopDownload();
				mCommentAdapter.setPlayingGroup(mCurPlayIndex);
			}
			mCommentAdapter.playingItem = mCurPlayItem;
			if (mCurPlayComment != null) {
				mCurNotificationRingItem = new RingInfo2(mCurPlayComment.mCommentId,
						mCurPlayRingResItem.getId(), mCurPlayRingResItem.getTitle(),
						mCurPlayRingResItem.mSinger, mCurPlayRingResItem);
				RingPlayAtNotificationManager.getInstance(mContext)
						.playImmediately(mCurNotificationRingItem);
			}
		}
	}

	/**
	 * Adds the server count and the local offset; a sum of 0 shows only the label, anything else
	 * shows the formatted count in parentheses. Example: like 4 and offset 1 pass 5 to
	 * CountFormatter.
	 */
	private String getShowStr(int like, int ming) {
		int num = like + ming;
		return num == 0 ? "收藏" : String.format("收藏(%s)",
				CountFormatter.formatCount(num));
	}

	@Override
	public CharSequence getTitle() {
		return "评论";
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	/**
	 * Skips loading when no result or author is present.
	 */
	private void loadUserIcon() {
		if (mRingWithLinkResult == null || mRingWithLinkResult.mAuthor == null) {
			return;
		}
		ImageLoader.loadImage(mLZuanAuthorImg, mRingWithLinkResult.mAuthor.mUserPic);
	}

	/**
	 * Order matters: receivers and labels go first, then the detail request, progress timer and
	 * download are stopped, the shared theme downloader drops this listener only if it still owns
	 * it, and the player is handled last.
	 */
	@Override
	public void onDestroy() {
		unRegisterReceiver();
		// 清除添加的标签
		cancelAddLabel();
		if (mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
		if (mOpertaer != null) {
			mOpertaer.cancel();
			mOpertaer = null;
		}
		stopDownload();
		if (mSendSongThemeManager != null && mSendSongThemeManager.listener == this) {
			mSendSongThemeManager.listener = null;
		}

		destroyPlayer();
	}

	/**
	 * Pages opened from a message always stop playback and drop the notification unless the home
	 * tab is in front. Otherwise a comment ring is force-stopped, while the detail ring keeps
	 * playing if it is PLAYING and is stopped in any other state. The back key and back button
	 * call this too, so it can run more than once.
	 */
	private void destroyPlayer() {
		if ("msg".equals(mFromType)) {
			stopPlayer2();
			if (!HomeTabFragmentActivity.sForeground)
				uninitPlayNotification();
			setPlayNotifiExitSecPgFlag();
		}
		if (mCurPlayCategory != -2) {
			stopPlayerForce();
			setPlayNotifiExitSecPgFlag();
		} else {
			PlayerService player = getPlayer();
			if (player.player.getPlayState() != PlayState.PLAYING) {
				stopPlayer2();
			}
		}
	}

	/**
	 * Dispatches by view identity, so each branch handles one control or one group of controls.
	 */
	@Override
	public void onClick(View view) {

		// All five play controls share one toggle.
		if (view == mPlayIV || view == mPlayAreaLayout || view == mPlayLine
				|| view == mPlayBar
				|| view == mPlayLoadBar) {
			if (mRingWithLinkResult != null) {
				if (mRingWithLinkResult.mRingResItem != null
						&& mRingWithLinkResult.mRingResItem.hasPlayUrl()) {
					int state = playOrStop(mRingWithLinkResult.mRingResItem,
							-2, -2);
					if (state == 1) {
						analyseDetail("2");

						mCurNotificationRingItem = new RingInfo2("ringdetail",
								mRingWithLinkResult.mRingResItem.getId(),
								mRingWithLinkResult.mRingResItem.getTitle(),
								mRingWithLinkResult.mRingResItem.mSinger,
								mRingWithLinkResult.mRingResItem);
						RingPlayAtNotificationManager.getInstance(mContext)
								.playImmediately(mCurNotificationRingItem);
						if (mCurPlayItem != null
								&& mCurPlayItem instanceof NetMusicItem) {
							mPlayIV.setVisibility(View.GONE);
							mPlayLoadBar.setVisibility(View.VISIBLE);
						}
					} else if (state == 0) {
						analyseDetail("3");
					}
				}
			}
		} else if (view == mBtnLikeTv) {
			onClickLike();
		} else if (mLZuanAuthorImg == view) {
			if (mRingWithLinkResult != null && mRingWithLinkResult.mAuthor != null) {
				onClickAuthor(mRingWithLinkResult.mAuthor);
			}
		} else if (view == mBtnColorRingTv) {
			onSetColorRing();
		} else if (view == mBtnDownload) {
			// A second tap while progress is visible cancels the download and brings back the
			// button row.
			if (mDownLayout.getVisibility() == View.VISIBLE) {
				stopDownload();
				mDownLayout.setVisibility(View.GONE);
				mBizLayout.setVisibility(View.VISIBLE);
			} else {
				if (mRingWithLinkResult != null
						&& mRingWithLinkResult.mRingResItem != null) {
					stopDownload();
					// The download button sets mOnlyDown to true, which distinguishes it from the
					// set-ring button; both call setLocalRing with "4".
					mOnlyDown = true;
					mOperateRingType = OPRTYPE_DETAILRING;
					mCurDownloadRingItem = mRingWithLinkResult.mRingResItem;
					setLocalRing("4", mRingWithLinkResult.mRingResItem);
					FlowerCollector.onEvent(mContext, "click_download_ring");
				}
			}
		} else if (view == mBtnSetRing) {
			if (mDownLayout.getVisibility() == View.VISIBLE) {
				stopDownload();
				mDownLayout.setVisibility(View.GONE);
				mBizLayout.setVisibility(View.VISIBLE);
			} else {
				mOnlyDown = false;
				if (mRingWithLinkResult != null
						&& mRingWithLinkResult.mRingResItem != null) {
					stopDownload();
					mOperateRingType = OPRTYPE_DETAILRING;
					mCurDownloadRingItem = mRingWithLinkResult.mRingResItem;
					setLocalRing("4", mRingWithLinkResult.mRingResItem);
				}
			}
		} else if (view == mDownCtrl) {
			// Pausing cancels the task; resuming calls startDownload again with the same
			// mCurDownloadRingItem.
			if (isDownloading()) {
				stopDownload();

				mDownCtrl.setImageResource(R.drawable.btn_download_control_start);
			} else {
				mOperateRingType = OPRTYPE_DETAILRING;
				startDownload();
				mDownCtrl.setImageResource(R.drawable.btn_download_control_pause);
			}
		} else if (view == mReqFailedImageIv) {
			// The failure image works as a retry button for the original work id.
			requestRingDetail(mRingWorkID);
		} else if (view == mCommentTab) {
			restoreCommentStatus();
		} else if (view == mSendSong) {
			FlowerCollector.onEvent(mContext, "click_send_on_detail");
			onClickFreeSend();
		} else if (view == mLikeOtherTv) {
			enjoy();
		}
	}

	/**
	 * Needs a loaded result and an author. For a logged-in user who is not the author, the local
	 * flag and the app-wide liked set flip before the request is sent, with a failure message and
	 * the author attached so onSetOrCancelLikeOtherFailed can undo them. Without login, the user
	 * is sent to log in with request code 201, and onActivityResult calls this method again.
	 */
	private void enjoy() {
		if (mRingWithLinkResult == null || mAuthorItem == null) {
			return;
		}
		ConfigInfo cfgInfo = UserInfoManager.getInstance().getConfigInfo();
		if (cfgInfo != null && cfgInfo.isLogin()) {// 用户已登录
			String myIdString = cfgInfo.getUserId();
			// Following oneself is silently ignored.
			if (myIdString != null && myIdString.equals(mAuthorItem.mUserId)) {
				/**不能关注自己* */
			} else {
				mIsUserLiked = !mIsUserLiked;
				if(!mIsUserLiked){
					MyApplication.getInstance().removeLikedAuthor(mAuthorItem.mUserId);
				}else{
					MyApplication.getInstance().addLikedAuthor(mAuthorItem.mUserId);
				}
				initLikeOtherStatus(mIsUserLiked);
				SetOrCancelEnjoyUserProtocol request = new SetOrCancelEnjoyUserProtocol(
						cfgInfo.getUserId(), mAuthorItem.mUserId, mIsUserLiked);
				String failedMsg = null;
				if(mIsUserLiked){
					failedMsg = String.format("由于网络原因，关注\"%s\"失败", mAuthorItem.mUserName);
				} else {
					failedMsg = String.format("由于网络原因，取消关注\"%s\"失败", mAuthorItem.mUserName);
				}
				MyApplication.getInstance().getTaskExecutor().execute(request,failedMsg,mAuthorItem, this);
			}
		} else { // 未登录，需要登录
			userLogin(REQUEST_CODE_LOGIN_LIKEUSER);
		}
	}

	/**
	 * Opens login mode (type 0); the result comes back in onActivityResult under the given request
	 * code.
	 */
	private void userLogin(int requestCode) {
		if (mActivity != null) {
			Intent i = new Intent(mActivity, LoginAndBindActivity.class);
			i.putExtra("login_bind_type", 0); // 登录
			mActivity.startActivityForResult(i, requestCode,
					com.iflytek.ringdiyclient.R.anim.push_left_in,
					com.iflytek.ringdiyclient.R.anim.push_right_out);
		}
	}

	private void cancelRequest() {
		if (mReqHandler != null) {
			mReqHandler.stop();
			mReqHandler = null;
		}
	}

	/** 点击取消 ***/
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (dialog instanceof TimeoutDialog) {
			int id = ((TimeoutDialog) dialog).timeoutId;
			if (id == 216 || id == 218) {
				cancelRequest();
			} else if (id == 182) {
				cancelRequest();
			} else if (id == 185) {
				cancelAddCommentRequest();
			} else if (id == 198 || id == REQUEST_TYPEID_GETMORE_RECOM) {
				cancelRequestComment();
			}
		}
	}

	/**
	 * A first-load timeout with nothing on screen shows the retry image and hides the comment
	 * input, the DIY button and the slide layout; when cached data is shown, the timeout is
	 * silent. The other ids cancel their request and toast a network timeout; -1 also closes the
	 * pull-to-refresh footer.
	 */
	@Override
	public void onTimeout(TimeoutDialog dialog, int timeoutType) {
		super.onTimeout(dialog, timeoutType);
		if (timeoutType == 216 || timeoutType == 218) {
			cancelRequest();
			if (mRingWithLinkResult == null) {
				mDetailLayout.setVisibility(View.VISIBLE);
				mReqFailedImageIv.setVisibility(View.VISIBLE);
				mCommentView.setVisibility(View.GONE);
				((BasePH20Activity) mActivity).showOrHideDiyBtn(false);
				mSwipeLayout.setVisibility(View.GONE);
			}
		} else if (timeoutType == 182) {
			cancelRequest();
			toast(R.string.network_timeout, "RingDetailEntity::3");
		} else if (timeoutType == -1) {
			cancelMoreCommReq();
			toast(R.string.network_timeout, "RingDetailEntity::3");
		} else if (timeoutType == 185) {
			cancelAddCommentRequest();
			toast(R.string.network_timeout, "RingDetailEntity::3");
		} else if (timeoutType == 198
				|| timeoutType == REQUEST_TYPEID_GETMORE_RECOM) {
			cancelRequestComment();
			toast(R.string.network_timeout, "RingDetailEntity::3");
		}
	}

	/**
	 * Request 101 returns from a nested detail page opened by onClickComment: if that page
	 * reported detail play, the saved play data restores the category, index, ring and comment,
	 * and if the same notification entry is still playing the adapter highlights its row again. OK
	 * results are routed by request code, and a non-OK 103 result with code 1 shows a contact-ring
	 * failure toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 101) {
			boolean isDetailPlay = data.getBooleanExtra("detailplay", false);

			if (!isDetailPlay) {
				return;
			}

			PlayerService player = getPlayer();
			PlayState ps = player.player.getPlayState();
			PlayableItem pi = player.currentItem;

			if (mCurPlayDetailData != null) { // 恢复详情页返回后的播放状态
				RingDetailPlayData detaiData = (RingDetailPlayData) mCurPlayDetailData;
				mCurNotificationRingItem = mCurPlayDetailData.mPlayNotiItem;
				// State is restored only when the player moved to another item or none was
				// remembered; otherwise the current fields are already right.
				if (pi != mCurPlayItem || mCurPlayItem == null) {
					mCurPlayIndex = detaiData.mCurPlayIndex;
					mCurPlayCategory = detaiData.mCurPlayCat;
					mCurPlayRingResItem = detaiData.ringItem;
					mCurPlayComment = detaiData.commentItem;

					if (ps == PlayState.PLAYING
							&& RingPlayAtNotificationManager.getInstance()
									.isCurrent(mCurNotificationRingItem)) { // 仍在播放
						mCurPlayItem = pi;
						if (mCurPlayCategory == 1) {
							if (mCommentAdapter != null) {
								mCommentAdapter.setPlayingGroup(mCurPlayIndex);
								mCommentAdapter.playingItem = mCurPlayItem;
								mCommentAdapter.notifyDataSetChanged();
							}
						}
					}
				}

				RingPlayAtNotificationManager.getInstance().play(
						mCurNotificationRingItem);
			}
		}
		// Photo codes go to the comment input; 103 with data shows the contact set-ring success;
		// 103 without data logs stat "13" for the detail ring; the send-song and follow-login
		// codes follow.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10001
					|| requestCode == 501
					|| requestCode == 503
					|| requestCode == 502
					|| requestCode == 10010) { // 照片处理
				mCommentView.handleActivityResult(requestCode, resultCode, data);
			}
			if (requestCode == 103 && data != null) { // 设置联系人铃声
				if (mSetLocalRingDlg != null) {
					ContactInfo ci = (ContactInfo) data.getBundleExtra("extra_intent_name")
							.getSerializable("extra_bundle_name");
					if (ci != null) {
						mSetLocalRingDlg.showContactSetSuccess(ci);
						mSetLocalRingDlg.dismissDialog();
					}
				}
			} else if (requestCode == 103) {
				if (mOperateRingType == OPRTYPE_DETAILRING) {
					analyseDetail("13");
				}
			} else if (requestCode == SEND_SONG_REQUESTCODE) {
				PlayerService player2 = getPlayer();
				PlayState ps = player2.player.getPlayState();
				mTempPlayNotiItem = RingPlayAtNotificationManager.getInstance(
						mContext).currentInfo;
				// && binds tighter than ||, so this reads: nothing is preparing or playing, or
				// (this page's detail ring is not current and the notification entry is missing or
				// not from the free-send screen). Then only the existing entry is re-posted under
				// its own key. Example: PLAYING with category -2 and index -2 makes both parts
				// false and takes the else branch, which adopts the playback as the detail ring.
				if (ps != PlayState.PREPARE && ps != PlayState.PLAYING
						|| (mCurPlayCategory != -2 || mCurPlayIndex != -2)
						&& (mTempPlayNotiItem == null
								|| !"freesendfragment".equalsIgnoreCase(mTempPlayNotiItem.key))) {
					if (mTempPlayNotiItem != null) {
						mCurNotificationRingItem = new RingInfo2(
								mTempPlayNotiItem.key,
								mTempPlayNotiItem);
						RingPlayAtNotificationManager
								.getInstance(mContext)
								.playImmediately(mCurNotificationRingItem);
					}
				} else {
					mCurPlayCategory = -2;
					mCurPlayIndex = -2;
					mCurPlayItem = player2.currentItem;
					onPlayerStarted();

					mTempPlayNotiItem = RingPlayAtNotificationManager
							.getInstance(mContext).currentInfo;
					if (mTempPlayNotiItem != null) {
						mCurNotificationRingItem = new RingInfo2(
								"ringdetail",
								mTempPlayNotiItem);
						RingPlayAtNotificationManager
								.getInstance(mContext)
								.playImmediately(mCurNotificationRingItem);
					}
				}
			} else if (requestCode == REQUEST_CODE_LOGIN_LIKEUSER) {
				// Set before enjoy so the onResume that follows this result skips re-reading the
				// follow state while the request is pending.
				mIsLoginResume = true;
				enjoy();
			}
		} else {
			if (requestCode == 103 && resultCode == 1) { // 权限被拒绝
				// Marks the entity active again before showing the contact-ring failure toast.
				mIsActive = true;
				toast("对不起，由于某种原因设置联系人来电失败了");
			}
		}
	}

	/**
	 * Does nothing until a ring is loaded; index 0 and the detail type tell the base flow which
	 * ring is meant.
	 */
	protected void onSetColorRing() {
		if(mRingWithLinkResult != null && mRingWithLinkResult.mRingResItem != null){
			mOperateRingType = OPRTYPE_DETAILRING;
			setColorRing(mRingWithLinkResult.mRingResItem, false, 0);
		}
	}

	/**
	 * Cancels and forgets the single download task; repeated calls do nothing.
	 */
	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}

	/**
	 * 是否正在下载
	 */
	private boolean isDownloading() {
		// Both conditions are needed: a task may exist while paused or failed, when the state is
		// not 1.
		return mWebDownload != null && mDownloadState == 1;
	}

	/**
	 * Nothing starts when the base class finds no download URL for mCurDownloadRingItem. Otherwise
	 * a task saving into the ring directory is created, this object becomes its listener, it is
	 * started and the progress tick is reset.
	 */
	protected void startDownload() {
		String url = getDownloadUrl(mCurDownloadRingItem);
		if (url != null) {
			String name = getRingTitle(mCurDownloadRingItem, url);
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(url);
			mMusicItem.setFileName(name);
			mWebDownload = new RingDownloadTask(mMusicItem, mContext,
					StoragePaths.getInstance().getRingDir());
			mWebDownload.setListener(this);
			mWebDownload.start();
			mProgressTick = 0;
		}
	}

	/**
	 * Each download callback only posts a task through runOnUiThread; the view changes happen
	 * inside those tasks on the UI thread.
	 */
	@Override
	public void onDownloadRingring(final String filePath) {
		mActivity.runOnUiThread(new DownloadRingTask(this, filePath));
	}

	@Override
	public void onDownloadStarted(WebMusicItem item) {
		mActivity.runOnUiThread(new DownloadStartTask(this));
	}

	@Override
	public void onProgress(WebMusicItem item) {
		// Ignores callbacks without an item or after the activity is gone, and logs current bytes
		// against the total before posting the update.
		if (item == null || mActivity == null) {
			return;
		}
		int progress1 = item.getCurrentDownloadingSize();
		int progress2 = item.getFileLength();

		LogUtil.logError("devuser1", "下载进度：" + progress1 + " / " + progress2);
		mActivity.runOnUiThread(new DownloadProgressTask(this, progress1,
				progress2));
	}

	@Override
	public void onError(boolean isHttpErr503) {
		mActivity.runOnUiThread(new DownloadFailedTask(this, isHttpErr503));
	}

	@Override
	public void onSdcardSpaceError() {
		mActivity.runOnUiThread(new NoStorageTask(this));
	}

	/** SdCard被移除时将被调用 */
	@Override
	public void onSdcardInvalid() {
		mActivity.runOnUiThread(new SdCardErrorTask(this));
	}

	/**
	 * A comment-ring failure zeroes the adapter's progress and sets its state to 0; a detail-ring
	 * failure sets state 2, hides the progress row, shows the buttons and resets the control icon.
	 * Recommended-ring failures change nothing here.
	 */
	final void downloadError() {
		if (mOperateRingType == OPRTYPE_COMMENTRING) { // 评论彩铃下载失败
			if (mCommentAdapter != null) {
				mCommentAdapter.updateDownloadProgress(0, 0);
				mCommentAdapter.setDownloadState(0);
			}
		} else if (mOperateRingType != OPRTYPE_RECOMRING && mOperateRingType == OPRTYPE_DETAILRING) {
			mDownloadState = 2;
			mDownLayout.setVisibility(View.GONE);
			mBizLayout.setVisibility(View.VISIBLE);
			mDownCtrl.setImageResource(R.drawable.btn_download_control_start);
		}
	}

	public void onProgressMax() {
		mActivity.runOnUiThread(new DownloadProgressTextTask(this));
	}

	@Override
	public void onDownloadCompleted() {
		// Skips the completion task when the activity is gone.
		if (mActivity != null) {
			mActivity.runOnUiThread(new DownloadCompleteTask(this));
		}
	}

	/**
	 * 更新下载次数
	 */
	final void updateDownloadTimes() {
		if (mCurDownloadRingItem != null) {
			ConfigInfo cfg = UserInfoManager.getInstance().getConfigInfo();
			SetLocalRingProtocol slrProtocol = new SetLocalRingProtocol(cfg.getUserId(),
					mCurDownloadRingItem.getId(),
					mCurDownloadRingItem.getType(),
					"4", null, null);
			RequestExecutor executor = MyApplication.getInstance()
					.getTaskExecutor();
			if (executor != null) {
				executor.execute(slrProtocol, null, null, null);
			}
		}
	}

	/**
	 * Resets and closes the set-ring dialog first, then types 1, 2 and 3 show the ring, alarm and
	 * SMS failure tips; other types are silent.
	 */
	final void hintSetLocalRingFaild(int type) {
		if (mSetLocalRingDlg != null) {
			mSetLocalRingDlg.resetSetType();
			mSetLocalRingDlg.dismissDialog();
		}

		switch (type) {
		case 1:
			mActivity.toast(com.iflytek.ringdiyclient.R.string.set_local_ring_failed_tip);
			break;
		case 2:
			mActivity.toast(com.iflytek.ringdiyclient.R.string.set_local_alarm_failed_tip);
			break;
		case 3:
			mActivity.toast(com.iflytek.ringdiyclient.R.string.set_local_sms_failed_tip);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the header from the loaded ring. Ordinary color rings join singer and description and
	 * hide the author block; other rings show the description and the author block, with the
	 * follow button hidden for the user's own works or an author without id. It then updates the
	 * buttons, labels and comment input and marks the download button done if a local file already
	 * exists.
	 */
	private void initViewDatas() {
		if (mRingWithLinkResult == null || mRingWithLinkResult.mRingResItem == null) {
			return;
		}
		RingResItem item = mRingWithLinkResult.mRingResItem;
		// A positive duration, e.g. one set by the player, is kept. Example: "01:30" parses to
		// 90000 ms.
		if (mDuration <= 0) {
			if (!StringUtils.isBlank(item.mDuration)) {
				mDuration = formatDuration(item.mDuration);
			} else {
				mDuration = 0;
			}
		}

		// 歌名
		String ringNameString = item.getTitle();
		if(StringUtils.isNotBlank(ringNameString)){
			mTitleTV.setVisibility(View.VISIBLE);
			mTitleTV.setContent(ringNameString, 0, false, false);
		}else{
			mTitleTV.setVisibility(View.GONE);
		}

		// 作者信息
		mAuthorItem = mRingWithLinkResult.mAuthor;
		String desc = item.mRingResDesc;
		// Falls back to the introduction when the ring has no description.
		if (StringUtils.isBlank(desc)) {
			desc = item.mIntroduction;
		}
		if(item.isNormalCR()){
			String str = RingItemAdapter.joinSingerAndDesc(item.mSinger, desc);
			if(StringUtils.isNotBlank(str)){
				mSongDesTv.setVisibility(View.VISIBLE);
				mSongDesTv.setText(str);
			}else{
				mSongDesTv.setVisibility(View.GONE);
			}
			mAuthorLayout.setVisibility(View.GONE);
		}else{
			if (StringUtils.isNotBlank(desc)) {
				mSongDesTv.setVisibility(View.VISIBLE);
				mSongDesTv.setText(desc);
			} else {
				mSongDesTv.setVisibility(View.GONE);
			}
			if (mAuthorItem != null
					&& !StringUtils.isBlank(mAuthorItem.mUserName)) {
				mAuthorLayout.setVisibility(View.VISIBLE);
				// 发表人信息
				loadUserIcon();
				String name = mAuthorItem.mUserName;
				/**作者id**/
				String authorId = mAuthorItem.mUserId;
				setUserNameAndGender(name, mAuthorItem.getGender(), mAuthorItem.getSign());
				if(judgeIsMe(authorId) || StringUtils.isBlank(authorId)){
					mLikeOtherTv.setVisibility(View.GONE);
				}else{
					mLikeOtherTv.setVisibility(View.VISIBLE);
					mIsUserLiked = MyApplication.getInstance().isLikedAuthor(authorId);
					initLikeOtherStatus(mIsUserLiked);
				}
			}else{
				mAuthorLayout.setVisibility(View.GONE);
			}
		}

		updateBusinessView(item);

		updateLabelView();

		setCommentViewData();

		if (!mHasAnalyseDetail) {
			mHasAnalyseDetail = true;
		}
		new DownloadCache();
		// The audio URL file is checked first and then the AAC file; if either exists, the method
		// falls through to the downloaded state, otherwise the early return keeps the button
		// clickable.
		if (!DownloadCache.isDownloaded(mActivity, getRingPath(item, item.getAudioUrl()))) {
			new DownloadCache();
			if (!DownloadCache.isDownloaded(mActivity, getRingPath(item, item.getAACUrl()))) {
				mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_setwork_download, 0, 0);
				mBtnDownload.setClickable(true);
				mBtnDownload.setText("下载");
				return;
			}
		}
		mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_setwork_downloaded, 0, 0);
		mBtnDownload.setClickable(false);
		mBtnDownload.setText("已下载");
	}

	/**
	 * An empty or null id on either side counts as not the same user, so a missing login never
	 * matches an author.
	 */
	private boolean judgeIsMe(String userId) {
		if(userId == null || "".equals(userId)){
			return false;
		}
		String myId = UserInfoManager.getInstance().getConfigInfo().getUserId();
		if(myId == null || "".equals(myId)){
			return false;
		}
		return myId.equals(userId);
	}

	private void setUserNameAndGender(String name, ViewHelper.Gender gender, String sign) {
		mAuthorTv.setText(name);
		// Zero sizes are passed for the gender icon.
		ViewHelper.setGenderIconSized(mAuthorTv, gender,0,0);

		if (StringUtils.isBlank(sign)) {
			mAuthorSignTv.setVisibility(View.GONE);
		} else {
			mAuthorSignTv.setVisibility(View.VISIBLE);
			mAuthorSignTv.setText(sign);
		}
	}

	/**
	 * Switches text, text color and background between the followed and not-followed looks.
	 */
	private void initLikeOtherStatus(boolean isLike){
		if(isLike){
			mLikeOtherTv.setText("已关注");
			mLikeOtherTv.setTextColor(mContext.getResources().getColorStateList(com.iflytek.ringdiyclient.R.color.liked_talent_textcolor));
			mLikeOtherTv.setBackgroundResource(com.iflytek.ringdiyclient.R.drawable.liked_talent_bg);
		}else{
			mLikeOtherTv.setText("+关注");
			mLikeOtherTv.setTextColor(mContext.getResources().getColorStateList(com.iflytek.ringdiyclient.R.color.add_like_talent_textcolor));
			mLikeOtherTv.setBackgroundResource(com.iflytek.ringdiyclient.R.drawable.add_like_talents_bg);
		}
	}

	/**
	 * 更新下方业务按钮
	 */
	private void updateBusinessView(RingResItem resitem) {
		if(resitem == null){
			return;
		}
		if (resitem.isCanSend()) {
			mSendSong.setVisibility(View.VISIBLE);
		} else {
			mSendSong.setVisibility(View.GONE);
		}

		if(resitem.isCanSetLocal()){
			mBtnDownload.setVisibility(View.VISIBLE);
			mBtnSetRing.setVisibility(View.VISIBLE);
		}else{
			mBtnDownload.setVisibility(View.GONE);
			mBtnSetRing.setVisibility(View.GONE);
		}

		String likeCount = getShowStr(resitem.getLikeCount(), mMeLikeCount);
		if (resitem.isLike()) {
			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_setwork_stored, 0, 0);
		} else {
			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0,com.iflytek.ringdiyclient.R.drawable.btn_setwork_store, 0, 0);
		}
		mBtnLikeTv.setText(likeCount);

		if ("speaker_theme".equals(mFromType)) {
			String num = getRingCountStr(resitem);

			mBtnColorRingTv.setText(num);

			ConfigInfo cfgInfo = UserInfoManager.getInstance().getConfigInfo();
			boolean isLoginIn = cfgInfo != null && cfgInfo.isLogin();
			int operator = isLoginIn ? cfgInfo.getOperator() : 0;
			if (resitem != null && resitem.isCanSetColorRing(operator)) {
				mBtnColorRingTv.setVisibility(View.VISIBLE);
				if (resitem.isCoolRingRes()) {
					TipHelper.watchLayoutForTip(mContext, mBtnColorRingTv,
							mBtnColorRingTv, false);
				}
			} else {
				mBtnColorRingTv.setVisibility(View.GONE);
			}
		} else {
			mBtnColorRingTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Both the label row and its divider are hidden on every call.
	 */
	private void updateLabelView() {
		mLabelLayout.setVisibility(View.GONE);
		mDivider3.setVisibility(View.GONE);
	}

	/**
	 * Blank text measures 0. Otherwise the width is the text measured at 14 sp plus a 24 dp
	 * margin; example: text 56 px wide at density 3 adds 72 px for 128.
	 */
	private int getLabelWidth(String text){
		int len = 0;
		if(!StringUtils.isBlank(text)){
			if(mLabelTextPaint == null){
				mLabelTextPaint = new Paint();
				mLabelTextPaint.setTextSize(DensityUtils.spToPx(14.0F, mContext));
				mLabelTextLeftMargin = DensityUtils.dipToPx(24.0F, mContext);
			}
			len = (int)mLabelTextPaint.measureText(text, 0, text.length()) + mLabelTextLeftMargin;
		}
		return len;
	}

	/**
	 * Sets the resource name and a "评论<title>:" hint on the comment input; nothing happens before
	 * a ring is loaded.
	 */
	private void setCommentViewData() {
		if(mRingWithLinkResult != null){
			RingResItem item = mRingWithLinkResult.mRingResItem;
			if (item == null) {
				return;
			}

			mCommentView.setResName(item.getTitle());
			String hint = String.format("评论%s:", item.getTitle());
			mCommentView.setHint(hint);
			mCommentView.refreshView();
		}
	}

	/**
	 * Copies the status and paging fields from the detail result into a fresh comment result, so
	 * requestMoreComment continues from the first page embedded in the detail response.
	 */
	private void initCommentAdapter() {
		if(mRingWithLinkResult == null){
			return;
		}
		mRingCommentResult = new QueryCommentV5Result();
		mRingCommentResult.setStatus(mRingWithLinkResult.getStatus());
		mRingCommentResult.setReturnCode(mRingWithLinkResult.getReturnCode());
		mRingCommentResult.setReturnDesc(mRingWithLinkResult.getReturnDesc());
		mRingCommentResult.setTotal(mRingWithLinkResult.getTotal());
		mRingCommentResult.setPageCount(mRingWithLinkResult.getPageCount());
		mRingCommentResult.setPageId(mRingWithLinkResult.getPageId());
		mRingCommentResult.setPageIndex(mRingWithLinkResult.getPageIndex());
		mRingCommentResult.setPageSize(mRingWithLinkResult.getPageSize());
		// Both results now reference the same list object, not a copy.
		mRingCommentResult.mCommentList = mRingWithLinkResult.mCommentList;
		setCommentAdapter(mRingCommentResult.mCommentList);

		//是否显示上拉更多
		if (mRingCommentResult != null
				&& mRingCommentResult.hasMore()) {
			mPullCommentListView.setMode(Mode.PULL_FROM_END);
		} else {
			mPullCommentListView.setMode(Mode.DISABLED);
		}
	}

	/**
	 * A new adapter is created on every call. For an empty list the empty tip gets the visible
	 * window height minus the title bar, header, tab and comment input heights; example: 1920 -
	 * 144 - 600 - 120 - 150 = 906. The host must be a CreateRingDetailActivity for that cast.
	 */
	private void setCommentAdapter(List<CommentItem> list){
		mCommentAdapter = new CommentExpandableAdapter(mActivity,
				mCommentListView, list);
		mCommentAdapter.listener = this;
		mPullCommentListView.setVisibility(View.VISIBLE);
		if(list == null || list.size() <= 0){
			// 空列表时计算空提示可用的高度
			int height = 0;
			Activity dd = mActivity;
			if (dd != null) {
				Rect frame = new Rect();
				dd.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

				height = frame.height();
			}
			height = height - ((CreateRingDetailActivity)mActivity).getTitleLayoutHeight() - mHeaderInfoLayout.getHeight() - mTabLayout.getHeight() - mCommentView.getHeight();
			mCommentAdapter.setEmptyHeight(height);
		}
		mCommentListView.setAdapter(mCommentAdapter);
		int groupIndex = mCommentListView.getCount();
		for (int i = 0; i < groupIndex; i++) {
			mCommentListView.expandGroup(i);
		}
	}

	/**
	 * A blank count is treated as "0", which keeps the plain label; any other count is formatted
	 * into the numbered label. Cool-ring resources get a free suffix for VIP users and a VIP-free
	 * suffix otherwise.
	 */
	private String getRingCountStr(RingResItem item) {
		if (item == null)
			return "";
		String num = item.mDiyRingCount;
		if (StringUtils.isBlank(num)) {
			num = "0";
		}
		// 默认展示换彩铃的文字
		String countStr = mContext.getResources().getString(
				R.string.work_menu_colorring);
		if (!num.equalsIgnoreCase("0")) {
			String countStrNub = mContext.getResources().getString(
					R.string.work_menu_colorring_with_nub);
			countStr = String.format(Locale.getDefault(), countStrNub,
					CountFormatter.formatCountFromText(num));
		}

		if (item.isCoolRingRes()) {
			if (isVipUser()) {
				countStr = countStr
						+ mContext.getString(R.string.free_sign);
			} else {
				countStr = countStr
						+ mContext.getString(R.string.vip_free_sign);
			}
		}
		return countStr;
	}

	/**
	 * Without config info the user counts as non-VIP.
	 */
	private boolean isVipUser() {
		boolean isVipUser = false;
		ConfigInfo cfgInfo = UserInfoManager.getInstance().getConfigInfo();
		if (cfgInfo != null) {
			return cfgInfo.isDiyRingUser2();
		}
		return isVipUser;
	}

	/**
	 * Posts the progress update to the UI thread because the timer calls it from its own thread.
	 */
	final void updatePlayDuration() {
		mActivity.runOnUiThread(new PlayProgressTask(this));
	}

	/**
	 * 点击进入用户主页
	 */
	private void onClickAuthor(AuthorItem authorItem) {
		// 判断用户类型
		if (authorItem.isNormalAuthor()
				&& StringUtils.isNotBlank(authorItem.mUserId)) {
			AccountInfo info = new AccountInfo(authorItem);

			Intent i = new Intent(mActivity, UserMainPageActivity.class);
			i.putExtra("bindinfo", info);
			i.putExtra("isme", false);
			mActivity.startActivity(i, com.iflytek.ringdiyclient.R.anim.push_left_in,
					com.iflytek.ringdiyclient.R.anim.push_right_out);
		} else if (authorItem.isExculsiveAuthor()
				&& StringUtils.isNotBlank(authorItem.mUserId)) {
			Intent i = new Intent(mActivity, ExclusiveMainPageActivity.class);
			i.putExtra("userid", authorItem.mUserId);
			mActivity.startActivity(i, com.iflytek.ringdiyclient.R.anim.push_left_in,
					com.iflytek.ringdiyclient.R.anim.push_right_out);
		}
	}

	/**
	 * 对详情页收藏
	 */
	private void onClickLike() {
		ConfigInfo cfgInfo = UserInfoManager.getInstance().getConfigInfo();
		if (cfgInfo == null || cfgInfo.isNotLogin()) {
			// 对未登录进行登陆
			login(14);
			return;
		}

		if(mRingWithLinkResult == null){
			return;
		}
		RingResItem item = mRingWithLinkResult.mRingResItem;
		if (item == null) {
			return;
		}
		mIsRingEnjoy = item.isLike();
		item.setLike(!mIsRingEnjoy);

		if (mIsRingEnjoy) {
			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0,
					com.iflytek.ringdiyclient.R.drawable.btn_setwork_store, 0, 0);
			--mMeLikeCount;
		} else {
			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn_setwork_stored, 0, 0);
			++mMeLikeCount;
		}
		mBtnLikeTv.setText(getShowStr(item.getLikeCount(), mMeLikeCount));
		RequestExecutor executor = MyApplication.getInstance()
				.getTaskExecutor();
		String userId = UserInfoManager.getInstance().getConfigInfo()
				.getUserId();
		SetOrCancelLikeProtocol request = new SetOrCancelLikeProtocol(userId,
				item.getId(), item.getType(), !mIsRingEnjoy);
		String failedMsg = null;

		if (mIsRingEnjoy) {
			failedMsg = String.format(Locale.getDefault(),
					"由于网络原因，取消收藏\"%s\"失败", item.getTitle());
		} else {
			failedMsg = String.format(Locale.getDefault(),
					"由于网络原因，收藏\"%s\"失败", item.getTitle());
		}

		// "0" is attached as the request's extra object for the completion and error callbacks.
		executor.execute(request, failedMsg, "0", this);
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result,
			final int requestId, String errMsg, Object attachObj) {
		// Request 133 adjusts the red point from the pre-toggle state and logs stat "24" only for
		// a new favorite; request 145 posts a task on success. Failures of either go to
		// onBackgroundPoolRequestError with code -1.
		switch (requestId) {
		case 133:
			if (result != null && !result.requestFailed()) { // 收藏或取消收藏成功
				RedPointHelper.getInstance().adjustHideLock(mIsRingEnjoy);
				RedPointHelper.getInstance().setRedPointVisible(!mIsRingEnjoy);
				if(!mIsRingEnjoy){
					analyseDetail("24");
				}
			} else {
				onBackgroundPoolRequestError(-1, requestId, errMsg, attachObj);
			}
			break;
		case 145:
			if (result != null && !result.requestFailed()) {
				mUIHandler.post(new NoOpTask(this));
			} else {
				onBackgroundPoolRequestError(-1, requestId, errMsg, attachObj);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errorCode,
			final int requestId, final String message, Object attachObj) {
		// The error is handled on the UI thread with the request id, message and attachment.
		mUIHandler.post(new LikeFailedTask(this, requestId, message, attachObj));
	}

	/**
	 * Undoes the follow toggle in the local flag, the app-wide set and the button, then shows the
	 * failure message.
	 */
	final void onSetOrCancelLikeOtherFailed(String msg, Object attachObj) {
		if(mAuthorItem != null){
			mIsUserLiked = !mIsUserLiked;
			if(!mIsUserLiked){
				MyApplication.getInstance().removeLikedAuthor(mAuthorItem.mUserId);
			}else{
				MyApplication.getInstance().addLikedAuthor(mAuthorItem.mUserId);
			}
			initLikeOtherStatus(mIsUserLiked);
		}
		toast(msg);
	}

	/**
	 * Reverses the like flag from the item's current state and moves the local offset back the
	 * other way, e.g. a failed favorite goes from offset 1 to 0.
	 */
	final void onSetOrCancelLikeFailed(String msg, Object attachObj) {
		RingResItem ringItem = mRingWithLinkResult.mRingResItem;
		ringItem.setLike(!ringItem.isLike());

		if (ringItem.isLike()) {
			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn_setwork_stored, 0, 0);
			++mMeLikeCount;
		} else {
			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0,
					com.iflytek.ringdiyclient.R.drawable.btn_setwork_store, 0, 0);
			--mMeLikeCount;
		}
		mBtnLikeTv.setText(getShowStr(ringItem.getLikeCount(), mMeLikeCount));
		toast(msg);
	}

	@Override
	protected void handleOtherCommand(int commandId) {
		super.handleOtherCommand(commandId);
		// 14 and 25 are the login command codes used by onClickLike and addRingCommentRequest, so
		// the action interrupted by login runs again.
		switch (commandId) {
		case 14:
			onClickLike();
			break;
		case 25:
			addRingCommentRequest(mCurCommentItem, mCurReComment, mCurCommentParam);
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts "m:ss" with an ASCII or full-width colon; a missing colon or one at index 0 gives 0.
	 * Example: "02:15" gives (2 * 60 + 15) * 1000 = 135000. Parts that do not parse count as 0.
	 */
	private int formatDuration(String text) {
		int number = 0;
		int i = text.indexOf(":");
		if (i <= 0) {
			i = text.indexOf("：");
		}
		try {
			if (i > 0) {
				String mm = text.substring(0, i);
				String ss = text.substring(i + 1, text.length());

				number = NumberUtils.parseInt(mm, 0);
				number *= 60;
				number += NumberUtils.parseInt(ss, 0);
				number *= 1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
			number = 0;
		}
		return number;
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		// RESET_REFRESH_VIEW closes the pull footer; RESET_COMLISTVIEW_TOP scrolls the comments to
		// the top.
		switch (msg.what) {
		case RESET_REFRESH_VIEW:
			mPullCommentListView.onRefreshComplete();
			break;
		case CACHE_LOADED:
			QueryRingWithLinkResult data = (QueryRingWithLinkResult) msg.obj;

			// A usable cached result fills the page and dismisses the load dialog; because
			// mRingWithLinkResult is then set, the following network request uses only a silent
			// timer.
			if (data != null && data.mRingResItem != null) {
				onRequestRingAndCommentSuccess(data);
				dismissWaitDialog();
			}
			requestRingDetail(mRingWorkID); // 继续向网络获取
			break;
		case RESET_COMLISTVIEW_TOP:
			mCommentListView.setSelectionFromTop(0, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * Returns null for a negative or out-of-range index or when no comments are loaded.
	 */
	private CommentItem getCommentRing(int index) {
		CommentItem ringResItem = null;
		if (mRingCommentResult != null && index >= 0
				&& index < mRingCommentResult.size()) {
			ringResItem = mRingCommentResult.getItem(index);
		}
		return ringResItem;
	}

	/**
	 * Plays the ring attached to a comment as category 1 at the row index. On start it resets the
	 * detail controls, switches the highlighted row (cancelling any download that belonged to the
	 * old row), warns when the ring can be neither set locally nor as a color ring, and registers
	 * a notification entry keyed by the comment id.
	 */
	@Override
	public void onClickPlayRing(int index) {
		CommentItem mItem = getCommentRing(index);
		if (mItem != null) {
			RingResItem mRingItem = mItem.mRingItem;
			if (mRingItem != null) {
				mCurPlayComment = mItem;
				mCurPlayRingResItem = mRingItem;

				int state = playOrStop(mRingItem, 1, index);
				if (state == 1) {
					// 播放重置
					if (mOpertaer != null) {
						mOpertaer.cancel();
						mOpertaer = null;
					}

					mPlayIV.setVisibility(View.VISIBLE);
					mPlayLoadBar.setVisibility(View.GONE);
					mPlayIV.setImageResource(com.iflytek.ringdiyclient.R.drawable.ring_detail_play_start);
					mPlayBar.setProgress(0);
					mDurationTv.setText("00:00");

					if (mCommentAdapter.playingGroup != index) {
						stopDownload();
						mCommentAdapter.setPlayingGroup(index);
						ConfigInfo cfgInfo = UserInfoManager.getInstance()
								.getConfigInfo();
						// The operator counts only when a caller number is bound and the user is
						// logged in; otherwise 0 is used.
						boolean isLoginIn = cfgInfo != null && cfgInfo.hasCaller()
								&& cfgInfo.isLogin();
						int operator = isLoginIn ? cfgInfo.getOperator() : 0;
						if (!mRingItem.isCanSetLocal()
								&& !mRingItem.isCanSetColorRing(operator)) {
							toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
						}
					}
					mCommentAdapter.playingItem = mCurPlayItem;
					mCurNotificationRingItem = new RingInfo2(
							mItem.mCommentId, mRingItem.getId(), mRingItem.getTitle(),
							mRingItem.mSinger, mRingItem);
					RingPlayAtNotificationManager.getInstance(mContext)
							.playImmediately(mCurNotificationRingItem);
				}
			}
		}
	}

	/**
	 * Tapping the selected row again closes its menu; opening another row also shows the
	 * invalid-ring tip when the ring allows no setting.
	 */
	@Override
	public void onClickOpenRingMenu(int index) {
		CommentItem mItem = getCommentRing(index);
		if (mItem != null) {
			RingResItem mRingItem = mItem.mRingItem;
			if (mRingItem != null) {
				stopDownload();

				if (mCommentAdapter.selectedGroup == index) {
					mCommentAdapter.setSelectedGroup(-1);
				} else {
					mCommentAdapter.setSelectedGroup(index);
					ConfigInfo cfgInfo = UserInfoManager.getInstance()
							.getConfigInfo();
					boolean isLoginIn = cfgInfo != null && cfgInfo.hasCaller()
							&& cfgInfo.isLogin();
					int operator = isLoginIn ? cfgInfo.getOperator() : 0;
					if (!mRingItem.isCanSetLocal()
							&& !mRingItem.isCanSetColorRing(operator)) {
						toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
					}
				}
			}
		}
	}

	public void onClickEnjoyRing(int index){
	}

	/**
	 * Marks the operation as a comment ring so later callbacks update the row, and passes the row
	 * index to the base flow.
	 */
	@Override
	public void onClickSetColorRing(int index) {
		CommentItem mItem = getCommentRing(index);
		if (mItem != null) {
			RingResItem mRingItem = mItem.mRingItem;
			if (mRingItem != null) {
				mOperateRingType = OPRTYPE_COMMENTRING;
				setColorRing(mRingItem, false, index);
			}
		}
	}

	/**
	 * Starts the shared set-local flow for the comment's ring after cancelling any running
	 * download.
	 */
	@Override
	public void onClickDownload(int index) {
		CommentItem mItem = getCommentRing(index);
		if (mItem != null) {
			RingResItem mRingItem = mItem.mRingItem;
			if (mRingItem != null) {
				stopDownload();
				mCurDownloadRingItem = mRingItem;
				mOperateRingType = OPRTYPE_COMMENTRING;
				setLocalRing("4", mRingItem);
			}
		}
	}

	@Override
	public void onClickOnlyDownload(int index){
	}

	/**
	 * Shares the comment's ring without extra share text or image.
	 */
	@Override
	public void onClickShare(int position) {
		CommentItem mItem = getCommentRing(position);
		if (mItem != null) {
			RingResItem mRingItem = mItem.mRingItem;
			if (mRingItem != null) {
				shareRingItem(mRingItem,null,null);
			}
		}
	}

	/**
	 * Adapter state 1 pauses to 2; any other state starts a new download of mCurDownloadRingItem
	 * and marks it 1.
	 */
	@Override
	public void onClickDownloadCtrl(int position) {
		if (mCommentAdapter != null) {
			if (mCommentAdapter.downloadState == 1) {
				stopDownload();
				mCommentAdapter.setDownloadState(2);
			} else {
				mOperateRingType = OPRTYPE_COMMENTRING;
				startDownload();
				mCommentAdapter.setDownloadState(1);
			}
		}
	}

	/**
	 * Opens a nested detail page for the comment's ring and saves the current play data, which
	 * onActivityResult(101) uses to restore playback on return.
	 */
	@Override
	public void onClickComment(int index) {
		CommentItem mItem = getCommentRing(index);
		if (mItem != null) {
			RingResItem mRingItem = mItem.mRingItem;
			if (mRingItem != null) {
				gotoRingDetailActivity(mRingItem, mCurPlayCategory, index, true, null, null, null, null, null);
				mCurPlayDetailData = new RingDetailPlayData(mCurPlayCategory, index,
						new RingInfo2(mItem.mCommentId, mRingItem.getId(), mRingItem.getTitle(), mRingItem.mSinger, mRingItem),
						mRingItem, mItem);
			}
		}
	}

	/**
	 * Targets the root comment, so any remembered reply is cleared; the tapped view's screen
	 * position feeds the keyboard offset.
	 */
	@Override
	public void onClickCommentToAdd(View v, int index, CommentItem item) {
		if (item != null) {
			mCurCommentItem = item;
			mCurReComment = null;
			mCommentView.setRootCommentMode(false);
			String str = String.format("回复%s:", item.mUserName);
			mCommentView.showReplyInput(str);
			getCommentBotPos(v);
		}
	}

	/**
	 * 获取评论布局位置
	 */
	private void getCommentBotPos(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		mCommentTopPos = location[1];
		mCommentBotPos = location[1] + v.getHeight();

		int[] location1 = new int[2];
		mCommentView.getLocationOnScreen(location1);
	}

	/**
	 * Both the root comment and the reply are remembered, so the post carries both ids.
	 */
	@Override
	public void onClickReCommentToAdd(View v, int gPostion, int chPostion,
			CommentItem item, ReComment recomItem) {
		if (item != null && recomItem != null) {
			mCurCommentItem = item;
			mCurReComment = recomItem;
			mCommentView.setRootCommentMode(false);

			String str = String.format("回复%s:", recomItem.mUserName);
			mCommentView.showReplyInput(str);
			getCommentBotPos(v);
		}
	}

	/**
	 * User type "0" opens the normal user page and "1" the exclusive page; other types and blank
	 * ids open nothing.
	 */
	@Override
	public void onClickAuthor(int position, CommentItem item) {
		// 用户跳转
		if (item != null && StringUtils.isNotBlank(item.mUserId)) {
			if ("0".equals(item.mUserType)) {
				AccountInfo info = new AccountInfo();
				info.mId = item.mUserId;
				info.mNickName = item.mUserName;
				info.mHeadPicUrl = item.mUserHead;
				Intent i = new Intent(mActivity, UserMainPageActivity.class);
				i.putExtra("bindinfo", info);
				i.putExtra("isme", false);
				mActivity.startActivity(i, com.iflytek.ringdiyclient.R.anim.push_left_in,
						com.iflytek.ringdiyclient.R.anim.push_right_out);
			} else if ("1".equals(item.mUserType)) {
				Intent i = new Intent(mActivity,
						ExclusiveMainPageActivity.class);
				i.putExtra("userid", item.mUserId);
				mActivity.startActivity(i, com.iflytek.ringdiyclient.R.anim.push_left_in,
						com.iflytek.ringdiyclient.R.anim.push_right_out);
			}
		}
	}

	/**
	 * Below API 14 a dialog shows the picture. From API 14 on, one full-screen view is created
	 * lazily, added hidden to the root, and the helper zooms from the tapped thumbnail, reusing
	 * its image URI as the cache key when the tag holds one.
	 */
	@Override
	public void onClickCommentPic(int position, SimpleDraweeView iv, CommentItem item) {
		if (item != null && StringUtils.isNotBlank(item.mImgUrl)) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				ImageExpandDialog dlg = new ImageExpandDialog(mActivity,
						item.mImgUrl);
				dlg.show();

			} else {
				if (mZoomImager == null) {
					mZoomImager = new ImageZoomHelper();
				}

				if (mExpandImageView == null) {
					mExpandImageView = (SimpleDraweeView) LayoutInflater.from(
							MyApplication.getInstance()).inflate(
							com.iflytek.ringdiyclient.R.layout.zoom_image_view, null);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					mRootView.addView(mExpandImageView, params);

					mExpandImageView.setBackgroundColor(Color.BLACK);
					mExpandImageView.setVisibility(View.GONE);
				}
				Uri uri = (Uri) iv.getTag(R.id.ic__uri);
				String cacheKey = uri != null ? uri.toString() : null;
				mZoomImager.zoomIn(mRootView, iv, mExpandImageView, cacheKey,
						item.mImgUrl);
			}
		}
	}

	/**
	 * Returns true only when the zoom helper is in state 0 and was zoomed back, so the caller
	 * knows the event was consumed.
	 */
	public boolean hideExpandImage(){
		if(mZoomImager != null && mZoomImager.state == 0){
			mZoomImager.zoomBack();
			return true;
		}
		return false;
	}

	/**
	 * Same routing as onClickAuthor, applied to the author of a reply.
	 */
	@Override
	public void onClickReCommentUser(int gPostion, int chPostion,
			ReComment recomItem) {
		// 用户跳转
		if (recomItem != null && StringUtils.isNotBlank(recomItem.mUserId)) {
			if ("0".equals(recomItem.mUserType)) {
				AccountInfo info = new AccountInfo();
				info.mId = recomItem.mUserId;
				info.mNickName = recomItem.mUserName;
				info.mHeadPicUrl = recomItem.mUserHead;
				Intent i = new Intent(mActivity, UserMainPageActivity.class);
				i.putExtra("bindinfo", info);
				i.putExtra("isme", false);
				mActivity.startActivity(i, com.iflytek.ringdiyclient.R.anim.push_left_in,
						com.iflytek.ringdiyclient.R.anim.push_right_out);
			} else if ("1".equals(recomItem.mUserType)) {
				Intent i = new Intent(mActivity,
						ExclusiveMainPageActivity.class);
				i.putExtra("userid", recomItem.mUserId);
				mActivity.startActivity(i, com.iflytek.ringdiyclient.R.anim.push_left_in,
						com.iflytek.ringdiyclient.R.anim.push_right_out);
			}
		}
	}

	/**
	 * Routes to the page of the user a reply answered: "0" normal, "1" exclusive; other types open
	 * nothing.
	 */
	@Override
	public void onClickReCommentedUser(int gPostion, int chPostion,
			ReComment recomItem) {
		if (recomItem != null
				&& StringUtils.isNotBlank(recomItem.mCommentedUserId)) {
			// 被评论人是普通用户
			if ("0".equals(recomItem.mCommentedUserType)) {
				AccountInfo info = new AccountInfo();
				info.mId = recomItem.mCommentedUserId;
				info.mNickName = recomItem.mCommentedUserName;
				Intent i = new Intent(mActivity, UserMainPageActivity.class);
				i.putExtra("bindinfo", info);
				i.putExtra("isme", false);
				mActivity.startActivity(i, com.iflytek.ringdiyclient.R.anim.push_left_in,
						com.iflytek.ringdiyclient.R.anim.push_right_out);
			} else if ("1".equals(recomItem.mCommentedUserType)) {// 被评论人是明星用户
				Intent i = new Intent(mActivity,
						ExclusiveMainPageActivity.class);
				i.putExtra("userid", recomItem.mCommentedUserId);
				mActivity.startActivity(i, com.iflytek.ringdiyclient.R.anim.push_left_in,
						com.iflytek.ringdiyclient.R.anim.push_right_out);
			}
		}
	}

	/**
	 * Expanded with all replies loaded collapses the list and scrolls to the group; expanded with
	 * more on the server fetches the next page; collapsed with all loaded expands locally;
	 * collapsed otherwise fetches the first page.
	 */
	@Override
	public void onClickReCommentGetMore(int gPostion, int chPostion, CommentItem item) {
		if (item != null) {
			if (item.mShowAllRecom) {// 已显示所有回复
				if(item.hasGetAllRing()){
					item.mShowAllRecom = false;
					mCommentAdapter.notifyDataSetChanged();
					mCommentListView.setSelection(mCommentAdapter
							.getFlatPosition(gPostion));
				}else{
					requestMoreRecom(item);
				}
			} else {
				if(item.hasGetAllRing()){
					item.mShowAllRecom = true;
					mCommentAdapter.notifyDataSetChanged();
				}else{
					requestRecom(item);
				}
			}
		}
	}

	public void onClickCommentAdd() {
	}

	/**
	 * Category -1 matches neither the detail (-2) nor the comment (1) branches, so later player
	 * callbacks leave both views alone.
	 */
	public void onClickCommentPlayRing() {
		stopPlayer();
		onPlayerStopped();
		mCurPlayCategory = -1;
	}

	/**
	 * Stops playback and resets the detail controls before the comment input opens its selection
	 * screen.
	 */
	@Override
	public void onClickCommentGoSelectActivity() {
		stopPlayer();
		onPlayerStopped();
	}

	/**
	 * Hides the keyboard and remembers the parameters for a retry after login before sending.
	 */
	@Override
	public void onClickPost(CommentParam param) {
		if (param != null) {
			mCommentView.hideSoftInput();
			mCurCommentParam = param;
			// 发表评论
			addRingCommentRequest(mCurCommentItem, mCurReComment,
					mCurCommentParam);
		}
	}

	@Override
	public void onClickDeleteRing() {
		mCommentView.deleteRing();
	}

	/**
	 * 判断是否展开“选择照片”
	 */
	public boolean isShowAddPicRingComment() {
		return mCommentView.isAddPicLayoutShown();
	}

	public void hideShowAddPicRingComLayout() {
		// 隐藏“选择照片”
		mCommentView.hideAddPicLayout();
	}

	/**
	 * Needs a loaded ring; logged-out users go to login with command 25. No root comment means a
	 * top-level post, a root only means a reply to it, and root plus reply means a reply to that
	 * reply. The wait dialog uses the request's type as timeout id, which onTimeout and onCancel
	 * map to this handle.
	 */
	private void addRingCommentRequest(CommentItem rootCommentItem,
			ReComment recomItem, CommentParam commentParam) {
		if(mRingWithLinkResult == null || mRingWithLinkResult.mRingResItem == null){
			return;
		}

		ConfigInfo cfgInfo = UserInfoManager.getInstance().getConfigInfo();
		if (cfgInfo == null || cfgInfo.isNotLogin()) {
			// 对未登录进行登陆
			login(25);
			return;
		}
		AddCommentV5Request request = new AddCommentV5Request();
		request.userId = cfgInfo.getUserId();
		request.workNo = mRingWithLinkResult.mRingResItem.getId();
		//当前是否是回复
		mDetailIsRecomment = false;
		if (rootCommentItem != null) {
			mDetailIsRecomment = true;
			request.rootId = rootCommentItem.mCommentId;
			if (recomItem != null) {
				request.commentId = recomItem.mCommentId;
			} else {
				request.commentId = null;
			}
		}

		request.content = commentParam.content;
		request.ringWorkNo = commentParam.ringWorkNo;
		request.fileName = commentParam.fileName;
		request.fileDesc = commentParam.fileDesc;
		request.imageUrl = commentParam.imageUrl;
		request.simgUrl = commentParam.smallImageUrl;
		request.audioUrl = commentParam.audioUrl;

		mRequestAddCommentHandler = ProtocolRequests.buildPostRequest(
				request, mCommentHttpListener, request.getContent());
		showWaitDialog(30000, true, request.requestType);
	}

	/**
	 * An empty response toasts a failure. A new top-level comment is inserted at index 0, or a
	 * fresh result holding only it is built when none exists or the insert is refused; a reply is
	 * appended to the remembered root comment. The input is then cleared, stat "23" logged and
	 * only top-level posts counted.
	 */
	final void onAddRingCommentSuccess(AddCommentv5Result result) {
		if (result == null
				|| (result.mCommentItem == null && result.mReComment == null)) {
			toast("评论失败了~");
			return;
		}

		if (result.mCommentItem != null) {
			CommentItem commentItem = result.mCommentItem;
			if (mRingCommentResult != null
					&& mRingCommentResult.addItem(0, commentItem)) {
				mCommentAdapter.notifyDataSetChanged();
				int groupIndex = mCommentListView.getCount();
				for (int i = 0; i < groupIndex; i++) {
					mCommentListView.expandGroup(i);
				}
			} else {

				// The fresh result keeps its default paging values, so hasMore alone decides the
				// footer mode.
				mRingCommentResult = new QueryCommentV5Result();
				mRingCommentResult.mCommentList = new ArrayList<CommentItem>();
				mRingCommentResult.addItem(0, commentItem);
				setCommentAdapter(mRingCommentResult.mCommentList);

				// 是否显示上拉更多
				if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
					mPullCommentListView.setMode(Mode.PULL_FROM_END);
				} else {
					mPullCommentListView.setMode(Mode.DISABLED);
				}
			}
		} else {
			if (mCurCommentItem != null && result.mReComment != null) {
				ReComment reComment = result.mReComment;
				mCurCommentItem.addRecom(reComment);
				mCommentAdapter.notifyDataSetChanged();
				int groupIndex = mCommentListView.getCount();
				for (int i = 0; i < groupIndex; i++) {
					mCommentListView.expandGroup(i);
				}
			}
		}
		clearCommentData();
		analyseDetail("23");
		if(!mDetailIsRecomment)
		{
			mDetailCommentTimesAdded++;
		}
	}

	/**
	 * Resets the input and reply targets so the next post starts as a top-level comment.
	 */
	private void clearCommentData() {
		mCommentView.clearContent();
		mCommentView.setRootCommentMode(true);
		hideShowAddPicRingComLayout();
		mCurCommentItem = null;
		mCurReComment = null;
	}

	/**
	 * Requests the first reply page and remembers the comment the result belongs to.
	 */
	private void requestRecom(CommentItem item) {
		if (item != null) {
			QueryReplyRequest request = new QueryReplyRequest(item.mCommentId);
			mRequestCommentHandler = ProtocolRequests.buildPostRequest(request,
					mCommentHttpListener, request.getContent());
			mCurGetMoreRecomItem = item;
			showWaitDialog(30000, true, request.requestType);
		}
	}

	/**
	 * An empty result leaves the comment collapsed.
	 */
	final void onRequestRecomSuccess(QueryReplyResult result) {
		if (result != null && result.size() > 0 && mCurGetMoreRecomItem != null) {
			mCurGetMoreRecomItem.mShowAllRecom = true;
			mCurGetMoreRecomItem.mRecomResult = result;
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Asks for the page after the last loaded one under type -5; nothing is sent when the comment
	 * has no reply result or no more pages.
	 */
	private void requestMoreRecom(CommentItem item) {
		if (item != null && item.mRecomResult != null
				&& item.mRecomResult.hasMore()) {
			QueryReplyRequest request = new QueryReplyRequest(item.mCommentId);
			request.setPageId(item.mRecomResult.getPageId());
			request.setPageIndex(item.mRecomResult.getPageIndex() + 1);
			request.requestType = REQUEST_TYPEID_GETMORE_RECOM;

			mRequestCommentHandler = ProtocolRequests.buildPostRequest(request,
					mCommentHttpListener, request.getContent());
			mCurGetMoreRecomItem = item;
			showWaitDialog(30000, true, request.requestType);
		}
	}

	/**
	 * Merges the page into the stored reply result and passes the new replies to filterAddRecom
	 * before redrawing.
	 */
	final void onRequestMoreRecomSuccess(QueryReplyResult result) {
		if (result != null && result.size() > 0 && mCurGetMoreRecomItem != null) {
			mCurGetMoreRecomItem.mShowAllRecom = true;
			mCurGetMoreRecomItem.mRecomResult.merge(result);

			mCurGetMoreRecomItem.filterAddRecom(result.mRecommentList);

			mCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stops and forgets the reply request; calling it with none pending does nothing.
	 */
	private void cancelRequestComment() {
		if (mRequestCommentHandler != null) {
			mRequestCommentHandler.stop();
			mRequestCommentHandler = null;
		}
	}

	/**
	 * Stops and forgets the add-comment request; calling it with none pending does nothing.
	 */
	private void cancelAddCommentRequest() {
		if (mRequestAddCommentHandler != null) {
			mRequestAddCommentHandler.stop();
			mRequestAddCommentHandler = null;
		}
	}

	/**
	 * Redraws the comment rows only when page 0 is showing, and refreshes the business buttons
	 * once a ring is loaded.
	 */
	@Override
	public void notifySetColorRingAdapter() {
		if(mViewPager.getCurrentItem() == 0 && mCommentAdapter != null){
			mCommentAdapter.notifyDataSetChanged();
		}
		if(mRingWithLinkResult != null){
			updateBusinessView(mRingWithLinkResult.mRingResItem);
		}
	}

	@Override
	public void onClickEmptyTip() {
	}

	/**
	 * 详情页统计
	 *
	 * @param op
	 */
	public void analyseDetail(String op) {
		if(mRingWithLinkResult == null || mRingWithLinkResult.mRingResItem == null){
			return;
		}
		RingResItem item = mRingWithLinkResult.mRingResItem;
		StatEventManager.getInstance().logNewDiy(mPt, mPid, mPname,
				mThemeId, mThemeName,
				mActId, mActName,
				item.getId(), item.getTitle(),
				item.getAudioUrl(),
				null,
				op);
	}

	/**
	 * Right after a follow login the re-read is skipped once so the pending request's optimistic
	 * state stays; otherwise the follow button is resynced from the app-wide liked set.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (mIsLoginResume) { // 等待网络回复
			mIsLoginResume = false;
		} else {
			if(mAuthorItem != null && StringUtils.isNotBlank(mAuthorItem.mUserId)){
				mIsUserLiked = MyApplication.getInstance().isLikedAuthor(mAuthorItem.mUserId);
				initLikeOtherStatus(mIsUserLiked);
			}
		}
	}

	/**
	 * Another dialog started playback, so the detail controls and the adapter's playing item are
	 * reset.
	 */
	@Override
	public void onDialogPlayStart() {
		onPlayerStopped();
		if (mCommentAdapter != null) {
			mCommentAdapter.playingItem = null;
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the last play category and the counters for the caller to merge.
	 */
	@Override
	public Intent getResultIntent() {
		Intent intent = new Intent();
		intent.putExtra("key_detail_play_category", mCurPlayCategory);
		intent.putExtra("key_detail_comment_times_added", mDetailCommentTimesAdded);
		intent.putExtra("key_detail_sahre_times_added", mDetailShareTimesAdded);
		return intent;
	}

	/**
	 * Releases the player on back but returns false, so the default back handling still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			destroyPlayer();
		}
		return false;
	}

	public void onBackBtnClick() {
		destroyPlayer();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Any page change cancels the download. Page 0 returns the input to root-comment mode; page 1
	 * requests the comment list only if none is loaded.
	 */
	@Override
	public void onPageSelected(int the) {
		switchTabRes(the);
		stopDownload();
		if (the == 0) {
			restoreCommentStatus();
		} else if (the == 1) {
			if (mRingCommentResult == null || mRingCommentResult.size() <= 0) {
				requestCommentList();
			}
		}
	}

	/**
	 * Drops the reply targets and restores the root hint.
	 */
	private void restoreCommentStatus() {
		mCurCommentItem = null;
		mCurReComment = null;
		mCommentView.setRootCommentMode(true);
		setCommentViewData();
	}

	/**
	 * Reuses mReqHandler, so a pending detail request's handle is replaced. The empty tip is
	 * hidden while the list loads.
	 */
	private void requestCommentList() {
		if(mRingWithLinkResult == null || mRingWithLinkResult.mRingResItem == null){
			return;
		}
		String id = mRingWithLinkResult.mRingResItem.getId();
		QueryCommentV5Protocol request = new QueryCommentV5Protocol(id);
		String content = request.getContent();
		mReqHandler = ProtocolRequests.buildPostRequest(request,
				mRequestListener, content);
		showWaitDialog(30000, true, request.requestType);
		if (mCommentAdapter != null) {
			mCommentAdapter.showEmpty = false;
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A null result still gets an empty adapter and a disabled footer.
	 */
	final void onRequestCommentSuccess(QueryCommentV5Result result) {
		mRingCommentResult = result;

		if (mRingCommentResult != null) {
			setCommentAdapter(mRingCommentResult.mCommentList);
		}else{
			setCommentAdapter(null);
		}

		// 是否显示上拉更多
		if (mRingCommentResult != null && mRingCommentResult.hasMore()) {
			mPullCommentListView.setMode(Mode.PULL_FROM_END);
		} else {
			mPullCommentListView.setMode(Mode.DISABLED);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> list) {
	}

	/**
	 * When no request was sent and none is running, RESET_REFRESH_VIEW is posted so the footer
	 * closes after this callback returns.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> list) {
		if (!requestMoreComment() && !mRequestMoreIng) {
			mUIHandler.obtainMessage(RESET_REFRESH_VIEW).sendToTarget();
		}
	}

	@Override
	public void onClose(VerticalSlideLayout animationLayout) {
		mLastStatus = Status.Close;
	}

	@Override
	public void onUpdate(VerticalSlideLayout animationLayout, int old, int now) {
	}

	@Override
	public void onOpen(VerticalSlideLayout animationLayout) {
		mLastStatus = Status.Open;
	}

	@Override
	public void onHandRelease(VerticalSlideLayout layout, float xVelocity,
			float yVelocity) {
	}

	/**
	 * Only when the slide layout rests fully open or closed and page 0 is shown can the list veto:
	 * the slide may intercept only while the first row is position 0 and its top is at or below
	 * the tab's bottom edge. Example: tab at y 300 with height 120 gives 420; a first row at 400
	 * means the list sits under the tab, so it keeps the gesture. No rows also refuses.
	 */
	@Override
	public boolean allowIntercept() {
		boolean allow = true;
		if (mSwipeLayout.getOpenStatus() == Status.Open
				|| mSwipeLayout.getOpenStatus() == Status.Close) {
			int[] location = new int[2];
			mTabLayout.getLocationOnScreen(location);

			int offset = mTabLayout.getHeight();

			int tabIndex = location[1] + offset;

			int postion = mViewPager.getCurrentItem();

			int[] listFirstItemLocaton = new int[2];
			if (postion == 0) {
				// 评论列表未滚到顶部或首项在tab之上时不拦截
				if (mCommentListView.getFirstVisiblePosition() == 0) {
					if (mCommentListView.getChildAt(0) == null) {
						allow = false;
					} else {
						mCommentListView.getChildAt(0).getLocationOnScreen(
								listFirstItemLocaton);
						if (listFirstItemLocaton[1] < tabIndex) {
							allow = false;
						}
					}
				} else {
					allow = false;
				}
			}
		}
		return allow;
	}

	/**
	 * When the keyboard's new height is above the tapped comment's bottom and the input has focus,
	 * the detail layout shifts up by bottom + title - height - status bar. Example: 1500 + 144 -
	 * 1000 - 72 = 572, so the top padding becomes -572; otherwise the padding is reset.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh, int nowHeight,
			boolean isFocus) {
		if (mStatusBarheight == 0) {
			mStatusBarheight = ScreenUtils2.getStatusBarHeight(mActivity);
		}

		if (mCommentBotPos > nowHeight) {
			if (isFocus) {
				int offset = mCommentBotPos + mTitleHeight - nowHeight
						- mStatusBarheight;
				mDetailLayout.setPadding(0, -offset, 0, 0);
			} else {
				mDetailLayout.setPadding(0, 0, 0, 0);
			}
		} else {
			mDetailLayout.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * x is compared with the tab's bottom screen edge; below it the answer is false, otherwise
	 * page 0 returns y < 0 and page 1 returns y > 0.
	 */
	public boolean isOperated(float x, float y) {
		int[] location = new int[2];
		mTabLayout.getLocationOnScreen(location);

		int offset = mTabLayout.getHeight();

		int tabIndex = location[1] + offset;

		if (x < tabIndex) {
			return false;
		} else {
			int postion = mViewPager.getCurrentItem();

			if (postion == 0) {
				return y < 0;
			} else if (postion == 1) {
				return y > 0;
			}
			return false;
		}
	}

	/**
	 * Opens the report dialog for the loaded ring.
	 */
	public void onclickRightBtn() {
		if(mRingWithLinkResult != null){
			new ReportWorkDialog(mActivity, mRingWithLinkResult.mRingResItem).showReportDialog();
		}
	}

	public boolean isForbided() {
		return false;
	}

	/**
	 * 免费送主题
	 */
	private void onClickFreeSend() {
		// 获取主题
		mThemeRequestHelper = new FreeSendThemeLoader(mActivity, this);
		mThemeRequestHelper.loadThemes(true);
	}

	@Override
	public void onThemeRequestStart(int requsetType, boolean showDialog) {
		showWaitDialog(30000, true, requsetType);
	}

	/**
	 * The wait dialog stays up for the theme download under id 1101, with its timeout restarted.
	 * The first theme of the result is added to the shared downloader after a reset, with this
	 * entity as listener, and its download starts.
	 */
	@Override
	public void onThemeRequestComplte(FreeSendThemeResult result) {
		if (mWaitDialog != null) {
			mWaitDialog.restartTimeout();
			mWaitDialog.timeoutId = 1101;
		} else {
			showWaitDialog(30000, true, 1101);
		}

		mSendThemeResult = result;
		FreeSendTheme theme = mSendThemeResult.mFreeSendThemeList.get(0);
		mSendSongThemeManager = ThemeDownloader.getInstance();
		mSendSongThemeManager.resetDownload();
		mSendSongThemeManager.listener = this;
		mSendSongThemeManager.addTheme(theme);
		mSendSongThemeManager.downloadTheme(theme.mThemeId);
	}

	@Override
	public void onThemeRequestError(String errCode, String errMsg) {
		// The error message is toasted on the UI thread.
		mActivity.runOnUiThread(new ToastTask(this, errMsg));
	}

	@Override
	public void onThemeNoMore() {
	}

	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult result) {
	}

	@Override
	public void onThemeLoadComplete(ThemeItem record) {
		// Continues to the send screen on the UI thread once the theme is ready.
		mActivity.runOnUiThread(new SendThemeTask(this, record));
	}

	@Override
	public void onThemeLoadError(ThemeItem record) {
		// Reports the failed theme download on the UI thread.
		mActivity.runOnUiThread(new ThemeDownloadFailedTask(this));
	}

	@Override
	public void onThemeLoadStart(ThemeItem record) {
		LogUtil.logError("devuser2", "主题图片下载开始...");
	}

	/**
	 * Passes the theme result, the ring and from-type 1 to the send screen, and flags whether the
	 * detail ring is the item now playing; the result returns under SEND_SONG_REQUESTCODE, where
	 * onActivityResult decides who owns playback.
	 */
	final void gotoSendSongActivity(ThemeItem record) {
		Intent it = new Intent(mActivity, FreeSendActivity.class);
		it.putExtra("share_work_theme_result", mSendThemeResult);
		it.putExtra("share_work_item",
				mRingWithLinkResult.mRingResItem);
		it.putExtra("share_work_from_type", 1);

		PlayerService player = getPlayer();
		PlayState ps = player.player.getPlayState();
		PlayableItem playUri = player.currentItem;
		if(mCurPlayCategory == -2
				&& mCurPlayIndex == -2
				&& ps == PlayState.PLAYING  && playUri == mCurPlayItem){
			it.putExtra("share_work_is_playing", true);
		}
		mActivity.startActivityForResult(it, SEND_SONG_REQUESTCODE,
				com.iflytek.ringdiyclient.R.anim.push_left_in,
				com.iflytek.ringdiyclient.R.anim.push_right_out);
	}

	@Override
	public void onClickCommentAuthor(CommentItem commentItem) {
	}

	public void onShareRing(RingResItem came){
	}

	@Override
	public void onClickShareWx() {
	}

	@Override
	public void onClickShareCircle() {
	}

	@Override
	public void onClickShareQQ() {
	}

	@Override
	public void onClickShareMore() {
	}

	/**
	 * Runs a CountdownTimerTask on a java.util.Timer at a fixed interval; mTime holds the position
	 * it starts from and the task works on, and mWorking blocks a second start until cancel.
	 */
	public class TimerOpertaer {

		final CreateRingDetailEntity outer = CreateRingDetailEntity.this;
		int mEndTime;
		protected Timer mMyTimer;
		protected TimerTask mTask;
		protected int mTime = 0;
		protected int mTimeInterval = 1000;

		private boolean mWorking = false;

		public TimerOpertaer() {
		}

		/** 获取当前时间 **/
		public int getCurTime() {
			return mTime;
		}

		/** 停止运行 **/
		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
			if (mMyTimer != null) {
				mMyTimer.cancel();
				mMyTimer = null;
			}
			mWorking = false;
		}

		/** 开始从指定位置运行 **/
		public void start(int timeInterval, int start, int end) {
			if (end > 0 || mWorking) {
				return;
			}
			mWorking = true;
			mEndTime = end;
			mTimeInterval = timeInterval;
			mTime = start;
			mMyTimer = new Timer();

			mTask = new CountdownTimerTask(this);
			mMyTimer.schedule(mTask, 0L, mTimeInterval);
		}
	}

	/**
	 * Extends the base play data with the ring and comment, so onActivityResult(101) can restore
	 * comment-ring playback after a nested detail page closes; null is passed for the base class's
	 * third value.
	 */
	private final class RingDetailPlayData extends BaseBLIVFragment.PlayDetailData {

		private RingResItem ringItem;
		private CommentItem commentItem;

		public RingDetailPlayData(int category, int index,
				RingInfo2 noti, RingResItem ringres,
				CommentItem comment) {
			super(category, index, null, noti);
			this.ringItem = ringres;
			this.commentItem = comment;
		}
	}
}
