/*
 * Drives the ring-show MV detail screen: a swiping image area that plays the MV's ring, a comment
 * list with replies, and a bottom menu for flowers, comments, sharing and further options.
 * createView builds and wires the views and posts message 306, which binds the item the caller
 * passed in and requests the full detail. The detail response (type 276, or 294 with comments
 * included) replaces ringshowItem, fills detailResult, triggers the comment load and posts 304
 * once to start playback. Each request's reply or timeout returns through onVolleyResponse or
 * onTimeout, keyed by request type, and reaches one handle method that gets null on failure.
 * Player callbacks for category -2 move the image area between its expanded and collapsed heights
 * and run the progress bar, while replyTarget, replyRecomTarget, commentPosition and
 * targetIsComment carry the comment being answered or deleted from the click handlers to the
 * response handlers.
 */
package com.iflytek.ui.ringshow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.config.PrefConfig;
import com.iflytek.config.RingConfigPrefs;
import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.HeightAnimation;
import com.iflytek.control.ResizeLayout;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.AutoDismissDialog;
import com.iflytek.control.dialog.CoinShareDialog;
import com.iflytek.control.dialog.ContentDialog;
import com.iflytek.control.dialog.FlowerDialog;
import com.iflytek.control.dialog.FlowerTipDialog;
import com.iflytek.control.dialog.LocalRingDialog;
import com.iflytek.control.dialog.RingShowOptionDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.control.dialog.ShareMvDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ParserProtocol;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryusermoney.QueryUserMoneyResult;
import com.iflytek.http.protocol.ringshow.request.AddRingShowCommentRequest;
import com.iflytek.http.protocol.ringshow.request.CancelStoredRingShowRequest;
import com.iflytek.http.protocol.ringshow.request.DeleteRingShowCommentRequest;
import com.iflytek.http.protocol.ringshow.request.DeleteRingShowRequest;
import com.iflytek.http.protocol.ringshow.request.PresentRecordRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowCommentListRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowPrePropRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.http.protocol.ringshow.request.RingShowQueryRequest;
import com.iflytek.http.protocol.ringshow.request.SetRingShowCommunityRequest;
import com.iflytek.http.protocol.ringshow.request.SetRingShowPrivacyRequest;
import com.iflytek.http.protocol.ringshow.request.ShareRingShowRequest;
import com.iflytek.http.protocol.ringshow.request.StoreRingShowRequest;
import com.iflytek.http.protocol.ringshow.response.M_Ringshow_Cmt_Result;
import com.iflytek.http.protocol.ringshow.response.P_Prop_Result;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Detail_Result;
import com.iflytek.http.protocol.ringshow.response.Q_Ringshow_Detail_Cmt_Result;
import com.iflytek.http.protocol.ringshow.response.Q_Ringshow_Present_Record_Result;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingByIdRequest;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserProtocol;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingShowExt;
import com.iflytek.stat.RingShowSimpleExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 铃声MV详情
 */
public final class RingShowDetailViewEntity extends BaseBLIViewEntity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnLayoutChangeListener,
        PullToRefreshBase.OnRefreshListener2<ExpandableListView>, ResizeLayout.SizeChangeListener,
        SetRingtoneSuccessDialog.DialogPlayStartListener, RingShowOptionDialog.OptionListener,
        FlowerDialog.OnConfirmListener, RingDownloadTask.DownloadListener, ResponseHandler.ResponseListener,
        RingshowCommentView.CommentListener, CommentExpandableAdapter.CommentActionListener,
        ImageFlipperController.ImageSizeCallback, RequestExecutor.BackgroundCallback {
    /** 铃声MV详情页页面显示标识 **/
    public static boolean detailShowing = false;
    /** 全屏标题布局 **/
    View fulltitleLayout;
    /** 标题文字 **/
    private AlwaysMarqueeTextView fullTitleText;
    /** 详情文字滚动视图 **/
    ScrollView descScroll;
    /** 详情文字布局 **/
    View descLayout;
    /** 详情文字 **/
    private TextView descFullText;
    /** 送鲜花提示框 **/
    private View flowerTipsView;
    /** 播放进度 **/
    ProgressBar playProgress;
    /** 评论列表 **/
    private PullToRefreshExpandableListView commentList;
    /** 评论列表 **/
    ExpandableListView commentListView;
    /** 评论列表适配器 **/
    CommentExpandableAdapter commentAdapter;
    /** 空头部 **/
    View headerSpacer;
    /** 底部布局 **/
    View bottomLayout;
    /** 底部菜单布局 **/
    private View menuLayout;
    /** 鲜花视图 **/
    private View sendFlowerView;
    /** 评论视图 **/
    private View commentView;
    /** 分享视图 **/
    private View shareView;
    /** 更多视图 **/
    private View moreView;
    /** 评论输入视图 **/
    private RingshowCommentView commentInputView;
    /** 短评 **/
    private CommentItem replyTarget;
    /** 长评 **/
    private ReComment replyRecomTarget;

    /**
     * Holds the comment content last submitted from the input view. sendComment sends its text,
     * handleCommentResult copies that text into the comment or reply it builds locally, and
     * onActivityResult sends it again after a login started with request code 203.
     */
    private RingshowCommentView.CommentContent pendingCommentCallback;
    /** 铃声详情请求数据 **/
    RingResItem ringRes;
    /** 文件下载任务 **/
    private RingDownloadTask ringDownloader;
    /** 下载请求数据 **/
    WebMusicItem webMusicItem;

    int pendingAction;
    /** 详情布局 **/
    private View rootView;
    /** 详情是否展开 **/
    boolean detailExpanded;

    /**
     * Copied from onSizeChanged; expandDetail reads it to close the keyboard before the image area
     * grows.
     */
    private boolean keyboardShown;

    /**
     * Obtained in onResume and set back to null in onPause together with wakeLock.
     */
    private PowerManager powerManager;
    /**
     * A screen-bright lock that is not reference counted, so the single release in onPause drops
     * it; onResume creates a new one each time.
     */
    private PowerManager.WakeLock wakeLock;
    /** 被操作的评论位置 **/
    private int commentPosition;
    /** 操作控制 **/
    PopupWindow actionPopup;
    /**
     * onSetLocalRingFailed resets and dismisses it, and a successful contact pick (request code
     * 103) shows the success state on it before dismissing it.
     */
    LocalRingDialog contactDialog;
    /** 分享Dialog **/
    private ShareMvDialog shareDialog;
    /** 送花Dialog **/
    private FlowerDialog flowerDialog;
    /**
     * Created on the first successful flower send and reused afterwards; shown only when not
     * already showing.
     */
    private AutoDismissDialog propSuccessDialog;

    /**
     * Created once by showCoinShortDialog; its listener is replaced on every call.
     */
    private CoinShareDialog coinShortDialog;

    /**
     * Created on the first onDelete and reused for later delete confirmations.
     */
    private AskDialog deleteDialog;
    /**
     * Track length read from the player in onPlayerStarted and passed to ProgressTimer.start.
     */
    int playDuration;
    /**
     * Exists only while this page's ring (category -2) plays; it is stopped and nulled on stop, on
     * error, when another item starts, and in onDestroy.
     */
    private ProgressTimer progressTimer;
    /**
     * True from the moment an add-comment request is sent until the keyboard next opens. While it
     * is true, a keyboard hide skips resetCommentHint, so the reply target survives until
     * handleCommentResult clears it.
     */
    private boolean commentPending;

    /**
     * expandedHeight is the target of the expand animation and of the onImageSize check.
     * collapsedHeight is the screen width.
     */
    int expandedHeight;
    /**
     * Also the target height of collapseDetail's animation; the same value sizes headerSpacer in
     * createView.
     */
    int collapsedHeight;
    /**
     * Height that applyFullTitleHeight gives the full-screen title layout; the description layout
     * gets this plus 300 pixels.
     */
    int imageHeight;
    /** 是否从登录界面返回 **/
    private boolean returnedFromLogin;

    // 详情请求返回的铃声详情数据
    Q_RingShow_Detail_Result detailResult;
    // 详情请求返回的评论数据
    private Q_Ringshow_Detail_Cmt_Result commentsResult;

    /** 是否已关注作者 **/
    boolean following;
    /** 设来电秀布局 **/
    private View setPhoneshowLayout;
    /** 设来电秀全屏文字 **/
    private TextView setPhoneshowFullText;
    /** 设来电秀 **/
    private TextView setPhoneshowText;
    /** 设来电秀全屏布局 **/
    private View setPhoneshowFullLayout;
    /** 设来电秀提示 **/
    private View phoneshowTipsView;
    /** 设来电秀横线 **/
    private View setPhoneshowLine;

    /**
     * Built in createView with this entity as the listener; of the gesture callbacks, only onFling
     * acts.
     */
    GestureDetector gestureDetector;

    /**
     * Inflates from the application context, not from the activity.
     */
    private LayoutInflater inflater;
    /** 根布局 **/
    private ResizeLayout rootResizeLayout;
    /**
     * Placeholder shown when the detail cannot be loaded and no item is cached; tapping it calls
     * loadDetail(false).
     */
    private View emptyImage;

    /**
     * Title bar for the collapsed state; hidden whenever the image area is expanded.
     */
    View titleLayout;
    private ImageView backButton;
    private TextView titleText;
    private TextView labelText;

    /** 播放暂停布局 **/
    View centerLayout;
    /** 图片滚动布局 **/
    View flipperContainer;
    /** 图片滚动器 **/
    private EnViewFlipper ringshowFlipper;

    /**
     * Hidden while this page's ring plays and shown again when playback stops or fails.
     */
    private View playButton;
    /** 全屏控件 **/
    View fullScreenButton;

    /**
     * Stays null until initBgSlider finds at least one background image URL, so every use checks
     * for null.
     */
    ImageFlipperController bgImageSlider;

    /** 屏幕高度 **/
    private int screenHeight = 0;
    /** 判断软键盘弹出或收起的阀值 **/
    private int keyboardThreshold = 0;

    /**
     * Set by sendComment when a reply target exists. handleCommentResult reads it to decide
     * between inserting a new top-level comment and adding a ReComment under replyTarget.
     */
    private boolean isReplyToComment = false;

    /**
     * Records whether the latest downloadRing call came from the download option (true) or from
     * the local-ring option (false).
     */
    boolean downloadRequested = false;

    /**
     * Screen Y of the bottom edge of the comment being answered, recorded by recordReplyAnchor;
     * onSizeChanged compares it with the height before the keyboard opened.
     */
    private int replyViewBottom = 0;
    /**
     * Screen Y of the top edge of the same comment, recorded together with replyViewBottom.
     */
    private int replyViewTop = 0;
    /**
     * Title bar height in pixels, read from the title_height dimension in the constructor.
     */
    private int titleBarHeight = 0;

    /**
     * Read on the first onSizeChanged call while it is still zero or less.
     */
    int statusBarHeight = 0;
    /** 图片区域在屏幕上的纵坐标 **/
    int scrollOffset;
    /** 鲜花数量 **/
    private String flowerCount = "0";

    /**
     * Ensures message 304, and with it automatic playback, is scheduled only after the first
     * successful detail load.
     */
    private boolean detailLoaded = false;
    /** 手动停止 **/
    private boolean userStopped = true;

    /**
     * Time of the last accepted flower action; sendFlowers ignores calls that come less than 1000
     * ms later.
     */
    private long lastFlowerTime = 0L;

    /**
     * Coins per flower. The default of 2 is overwritten from the query configs in sendFlowers.
     */
    int flowerCoinRate = 2;
    /**
     * Most flowers the author may give to their own MV; zero or less turns the check off in
     * sendFlowerRequest and showFlowerDialog.
     */
    int selfFlowerLimit = 100;

    /**
     * True while the set-phoneshow tip should be on screen; onLayoutChange hides it while the
     * keyboard is open and brings it back when the keyboard closes.
     */
    private boolean phoneshowTipShowing = false;

    long lastTimestamp = -1L;

    /**
     * Makes bindDetail send the page view statistic only once, although bindDetail runs again for
     * each detail response.
     */
    private boolean statsSent = false;

    int retryCount = 0;
    /**
     * One listener shared by the full-screen title, the description and the image flipper.
     */
    private View.OnClickListener clickListener = new FlowerDoubleClickListener(this);

    /**
     * Set to true by markCommentsSynced.
     */
    boolean commentsSynced = false;

    /**
     * Set by handleDetailResult: true for the viewer's own MV or when the MV lets others set it as
     * a phoneshow.
     */
    private boolean phoneshowAllowed = false;

    /**
     * Cleared by a long press on a reply so that the click ending the press is swallowed. The next
     * reply, avatar or user-name click sets it back to true and does nothing else.
     */
    private boolean commentEnabled = true;

    /**
     * Tells handleCommentDeleteResult and currentCommentContent whether the last long press hit a
     * top-level comment (true) or a reply (false).
     */
    private boolean targetIsComment = true;

    /**
     * Id of the MV; the detail, comment, flower and share requests are skipped while it is blank.
     */
    String ringshowId;
    /**
     * Starts as the item passed by the caller, which may be null, and is replaced by the mRingShow
     * of each detail response.
     */
    private RingShowItem ringshowItem;
    /**
     * Activity id passed on to statistics and to the flower record page.
     */
    private String activityId;
    /** 是否初次播放 **/
    private boolean initialPlay;
    /**
     * Passed unchanged into RingShowQueryRequest.
     */
    private String requestFrom;
    /** 来源类别 **/
    private String fromType;

    /** 作者给自己送的鲜花数 **/
    int selfFlowerCount;

    /**
     * Sends flowers without the count dialog: it shows a one-time tip dialog or sends a single
     * flower directly.
     */
    final void quickSendFlower() {
        sendFlowers(false);
    }

    /**
     * Reports a share to the server; neither a wait dialog nor a timer is started for it.
     */
    final void reportShareSuccess() {
        if (!StringUtils.isBlank(ringshowId)) {
            ResponseHandler.execute(new ShareRingShowRequest(ringshowId), this).start();
        }
    }

    /**
     * Marks the comments as synced and returns true to the caller.
     */
    final boolean markCommentsSynced() {
        commentsSynced = true;
        return true;
    }

    /**
     * Puts the adapter's download control back to state 0; does nothing before the adapter exists.
     */
    final void resetDownloadState() {
        if (commentAdapter != null) {
            commentAdapter.setDownloadState(0);
        }
    }

    final void share(String loc) {
        showShareDialog(loc);
    }

    /**
     * Undoes the early toggle made by followAuthor when the background follow request fails: the
     * flag and the app's liked-author set are restored and a failure statistic is sent. Example:
     * following was false and the tap set it true and called addLikedAuthor; here it flips back to
     * false, removeLikedAuthor runs, and the stat uses "21", the code followAuthor logged for that
     * attempt. The toast appears even when userParams is not an AuthorItem.
     */
    final void onFollowFailed(String message, Object userParams) {
        if (userParams != null && userParams instanceof AuthorItem) {
            AuthorItem author = (AuthorItem) userParams;
            following = !following;
            if (!following) {
                MyApplication.getInstance().removeLikedAuthor(author.mUserId);
            } else {
                MyApplication.getInstance().addLikedAuthor(author.mUserId);
            }
            if (detailResult != null && detailResult.mAuthor != null) {
                if (!following) {
                    analyseServerStat(mLoc, detailResult.mAuthor.mUserId, NewStat.OBJTYPE_USER, "21", "0", "失败", "",
                            null, 0, buildRingShowExt());
                } else {
                    analyseServerStat(mLoc, detailResult.mAuthor.mUserId, NewStat.OBJTYPE_USER, "22", "0", "失败", "",
                            null, 0, buildRingShowExt());
                }
            }
            if (commentAdapter != null) {
                commentAdapter.setFollowText(following);
            }
        }
        toast(message);
    }

    /**
     * Sends the delete with the ids given by the caller, but only once the detail has an MV id.
     * The 30-second wait dialog is keyed by the request type, so onTimeout can route a timeout to
     * handleCommentDeleteResult.
     */
    final void deleteComment(String rsId, String cmtId, String rcmtId, String cmtType) {
        if (detailResult != null && detailResult.mRingShow != null
                && StringUtils.isNotBlank(detailResult.mRingShow.id)) {
            DeleteRingShowCommentRequest request = new DeleteRingShowCommentRequest(rsId, cmtId, rcmtId, cmtType);
            ResponseHandler.execute(request, this).start();
            showWaitDialog(30000, true, request.requestType);
        }
    }

    final void statUserOpt(String loc, String objId, String objType, String optType, Ext ext) {
        analyseUserOptStat(loc, objId, objType, optType, 0, ext);
    }

    /**
     * Tells the server that this page's ring was set as a local ring. The request goes through the
     * application's task executor with no callback, and nothing is sent when ringRes is null or no
     * executor exists.
     */
    final void reportLocalRingSet() {
        if (ringRes != null) {
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            SetLocalRingByIdRequest request = new SetLocalRingByIdRequest(configInfo.getUserId(), ringRes.getId(),
                    ringRes.getType(), "4", null, null);
            RequestExecutor executor = MyApplication.getInstance().getTaskExecutor();
            if (executor != null) {
                executor.execute(request, null, null, null);
            }
        }
    }

    final void showDownloadSuccessTip() {
        toast(com.iflytek.phoneshow.R.string.download_success_tips);
    }

    /**
     * Deletes the MV held in detailResult; the reply arrives as type 285, and handleDeleteResult
     * closes the page on success.
     */
    final void deleteRingShow() {
        if (detailResult != null && detailResult.mRingShow != null
                && StringUtils.isNotBlank(detailResult.mRingShow.id)) {
            DeleteRingShowRequest request = new DeleteRingShowRequest(detailResult.mRingShow.id);
            ResponseHandler.execute(request, this).start();
            showWaitDialog(30000, true, request.requestType);
        }
    }

    /**
     * Posts a PlayerProgressTask to the UI thread through the activity.
     */
    final void refreshOnUiThread() {
        mActivity.runOnUiThread(new PlayerProgressTask(this));
    }

    /**
     * Types 1, 2 and 3 select the ring, alarm and SMS failure messages; any other type only resets
     * and closes the contact dialog.
     */
    final void onSetLocalRingFailed(int type) {
        if (contactDialog != null) {
            contactDialog.resetSetType();
            contactDialog.dismissDialog();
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

    final void toastNetworkDisabled(String message) {
        toast(com.iflytek.phoneshow.R.string.network_disable_please_check_it, message);
    }

    final void toastSdNoStorage(String message) {
        toast(com.iflytek.phoneshow.R.string.sd_no_storage_tips, message);
    }

    final void toastCheckSd(String message) {
        toast(com.iflytek.phoneshow.R.string.please_check_sd, message);
    }

    /**
     * Example: with imageHeight 1080 the title layout becomes 1080 pixels tall and the description
     * layout 1380. Both casts expect the parents to be RelativeLayouts.
     */
    final void applyFullTitleHeight() {
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) fulltitleLayout.getLayoutParams();
        titleParams.height = imageHeight;
        fulltitleLayout.setLayoutParams(titleParams);
        RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams) descLayout.getLayoutParams();
        descParams.height = imageHeight + 300;
        descLayout.setLayoutParams(descParams);
    }

    /**
     * Calls playRing with false, so a start logs stat "2" rather than "41".
     */
    final void autoPlayRing() {
        playRing(false);
    }

    /**
     * Picks the scale type only when the image area is expanded and has reached expandedHeight, so
     * images that load during the animation keep their current type. The ratio is computed in
     * float: a 720x1280 image gives 1.78, above 1.5, and is stretched with FIT_XY, while a
     * 1080x1080 image gives 1.0 and gets FIT_CENTER.
     */
    @Override
    public final void onImageSize(SimpleDraweeView view, int width, int height) {
        if (detailExpanded && flipperContainer.getHeight() == expandedHeight && view != null) {
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            if (hierarchy != null) {
                if ((float) height / width > 1.5) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                } else {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                }
            }
        }
    }

    /**
     * Prefills selfFlowerCount from the passed item, with 0 as the fallback for sfnum. The
     * statistics location appends the page name to the caller's loc, or is the page name alone
     * when loc is blank.
     */
    public RingShowDetailViewEntity(Context context, Application application, AnimationActivity activity,
            String ringshowId, RingShowItem ringshowItem, String actId, boolean initialPlay, String requestFrom,
            String fromType, String loc) {
        super(context, application, activity);
        this.ringshowId = ringshowId;
        this.ringshowItem = ringshowItem;
        this.activityId = actId;
        this.initialPlay = initialPlay;
        this.requestFrom = requestFrom;
        this.fromType = fromType;

        if (ringshowItem != null) {
            selfFlowerCount = NumberUtils.toInt(ringshowItem.sfnum, 0);
        }

        titleBarHeight = mContext.getResources().getDimensionPixelSize(com.iflytek.phoneshow.R.dimen.title_height);

        if (StringUtils.isNotBlank(loc)) {
            this.mLoc = loc + "|铃声MV详情";
        } else {
            this.mLoc = "铃声MV详情";
        }
    }

    /**
     * Treats a change of the bottom edge larger than keyboardThreshold as the keyboard opening or
     * closing. Example: on a 1920-pixel screen the threshold is 640, so a bottom moving from 1920
     * to 1100 counts as opening; events where either bottom is 0, such as the first layout, are
     * ignored. Opening hides the phoneshow tip; closing dismisses the comment popup and slides the
     * tip back in.
     */
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardThreshold) {
            // 软键盘弹出
            if (phoneshowTipShowing && phoneshowTipsView != null) {
                phoneshowTipsView.clearAnimation();
                phoneshowTipsView.setVisibility(View.GONE);
            }
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardThreshold) {
            // 软键盘收起
            if (actionPopup != null && actionPopup.isShowing()) {
                actionPopup.dismiss();
            }
            if (phoneshowTipShowing && phoneshowTipsView != null) {
                phoneshowTipsView.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(mContext,
                        com.iflytek.ringdiyclient.R.anim.translate_down_up);
                phoneshowTipsView.startAnimation(animation);
            }
        }
    }

    /**
     * This and the following gesture callbacks, except onFling, do nothing and report the event as
     * not consumed.
     */
    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    /**
     * Collapses the expanded image area on an upward fling of more than 50 pixels. Example: a
     * fling from y=800 to y=700 qualifies because 700 + 50 < 800, while one ending at y=760 does
     * not; a fling while collapsed is left unhandled.
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled;
        // 向上滑动收起详情
        if (e2.getY() + 50.0F < e1.getY() && detailExpanded) {
            collapseDetail();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Items handed to the base player code on this page are RingResItem instances; the cast fails
     * for any other type.
     */
    @Override
    protected final String formatAudioCacheFileName(Object item) {
        return formatPlayCacheFileByRingItem((RingResItem) item);
    }

    /**
     * Same cast as formatAudioCacheFileName, delegating to the base helper.
     */
    @Override
    protected final PlayableItem createPlayableItem(Object item, String path) {
        return createPlayableItemByRingItem((RingResItem) item, path);
    }

    /**
     * Compares by reference, so an equal but separate PlayableItem counts as different; the
     * category and index must also match the ones currently playing.
     */
    @Override
    protected final boolean isTheSamePlayableItem(PlayableItem item, PlayableItem other, int category, int index) {
        return item == other && category == mCurPlayCategory && index == mCurPlayIndex;
    }

    /**
     * This entity posts 302 200 ms after a natural end of playback, 304 500 ms after the first
     * detail load, 306 300 ms after createView and 308 100 ms after onAsyncAction; the base class
     * handles its own messages first.
     */
    @Override
    protected final void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
            // 302 clears the bar that onPlayerStopped filled to 1000.
            case 302:
                playProgress.setProgress(0);
                break;
            case 303:
                // While collapsed, 303 stops this page's ring if it is playing, and otherwise
                // loads the detail if none has arrived; while expanded it does nothing.
                if (!detailExpanded) {
                    if (isPlayingRing()) {
                        PlayerService player = getPlayer();
                        if (null != player) {
                            player.stopPlayback();
                            onPlayerStopped();
                        }
                        break;
                    }
                    if (null == detailResult) {
                        loadDetail(false);
                    }
                }
                break;
            case 304:
                // First playback after the detail arrives; fromType "9" also opens the share
                // dialog straight away.
                playRing(true);
                if ("9".equals(fromType)) {
                    showShareDialog(mLoc);
                }
                break;
            case 306:
                // Binds the caller's item at once, then requests the detail with initialPlay as
                // the request's showWait flag.
                bindDetail();
                loadDetail(initialPlay);
                break;
            case 308:
                // Adjusts the slider's translation range once the slider exists.
                if (bgImageSlider != null) {
                    bgImageSlider.adjustTranslationRange();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates and wires the whole page and leaves it expanded, with the bottom menu and title bar
     * hidden. No data is bound here: message 306, posted 300 ms later, binds the item and starts
     * the detail request, and onAsyncAction sets up the image slider.
     */
    @Override
    protected final View createView() {
        inflater = LayoutInflater.from(MyApplication.getInstance());
        rootView = inflater.inflate(com.iflytek.ringdiyclient.R.layout.ringshow_detail_layout, null);
        gestureDetector = new GestureDetector(mContext, this);
        screenHeight = MyApplication.getInstance().getScreenInfo(mActivity).height;
        // One third of the screen height; onLayoutChange uses it to recognise the keyboard opening
        // and closing.
        keyboardThreshold = screenHeight / 3;
        rootResizeLayout = (ResizeLayout) rootView.findViewById(com.iflytek.ringdiyclient.R.id.detail_root);
        rootResizeLayout.setOnSizeChangedListener(this);
        emptyImage = rootView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
        emptyImage.setOnClickListener(this);
        titleLayout = rootView.findViewById(com.iflytek.phoneshow.R.id.mp_title_layout);
        titleText = (TextView) rootView.findViewById(com.iflytek.phoneshow.R.id.mp_title);
        backButton = (ImageView) rootView.findViewById(com.iflytek.phoneshow.R.id.mp_back);
        backButton.setOnClickListener(this);
        labelText = (TextView) rootView.findViewById(com.iflytek.ringdiyclient.R.id.label);
        phoneshowTipsView = rootView.findViewById(com.iflytek.ringdiyclient.R.id.mvdetail_phoneshow_tips);
        phoneshowTipsView.bringToFront();
        // The phoneshow tip slides in only while the preference says it has not been shown;
        // phoneshowTipShowing records which case applies.
        if (RingConfigPrefs.isMvDetailTipShown()) {
            phoneshowTipsView.setVisibility(View.GONE);
            phoneshowTipShowing = false;
        } else {
            phoneshowTipsView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    com.iflytek.ringdiyclient.R.anim.translate_down_up);
            phoneshowTipsView.startAnimation(animation);
            phoneshowTipShowing = true;
        }
        phoneshowTipsView.setOnClickListener(this);
        centerLayout = rootView.findViewById(com.iflytek.ringdiyclient.R.id.center_layout);
        flipperContainer = rootView.findViewById(com.iflytek.ringdiyclient.R.id.flipper);
        ringshowFlipper = (EnViewFlipper) rootView.findViewById(com.iflytek.ringdiyclient.R.id.ringshow_vp);
        fulltitleLayout = rootView.findViewById(com.iflytek.ringdiyclient.R.id.fulltitle_layout);
        fulltitleLayout.setOnClickListener(clickListener);
        fullTitleText = (AlwaysMarqueeTextView) rootView.findViewById(com.iflytek.ringdiyclient.R.id.title_full);
        descScroll = (ScrollView) rootView.findViewById(com.iflytek.ringdiyclient.R.id.desc_scroll);
        descLayout = rootView.findViewById(com.iflytek.ringdiyclient.R.id.desc_layout);
        descLayout.setOnClickListener(clickListener);
        descFullText = (TextView) rootView.findViewById(com.iflytek.ringdiyclient.R.id.desc_full);
        flowerTipsView = rootView.findViewById(com.iflytek.ringdiyclient.R.id.flowertips);
        playButton = rootView.findViewById(com.iflytek.ringdiyclient.R.id.play);
        playButton.setOnClickListener(this);
        fullScreenButton = rootView.findViewById(com.iflytek.ringdiyclient.R.id.full_screen);
        fullScreenButton.setOnClickListener(this);
        playProgress = (ProgressBar) rootView.findViewById(com.iflytek.ringdiyclient.R.id.play_progress);
        // Progress runs from 0 to 1000, so onPlayerStopped fills the bar by setting 1000.
        playProgress.setMax(1000);
        // The collapsed image area is square: its height equals the screen width.
        collapsedHeight = ScreenUtils2.getScreenWidth(mActivity);
        headerSpacer = new View(mActivity);
        // The spacer is as tall as the screen width, leaving room above the comments for the
        // collapsed image area.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, collapsedHeight);
        headerSpacer.setLayoutParams(params);
        commentList = (PullToRefreshExpandableListView) rootView.findViewById(com.iflytek.ringdiyclient.R.id.comment_list);
        commentListView = (ExpandableListView) commentList.getRefreshableView();
        commentListView.setGroupIndicator(null);
        commentListView.setOnScrollListener(new DetailScrollListener(this));
        // The spacer is added before any adapter is set, which ListView requires on older Android
        // versions.
        commentListView.addHeaderView(headerSpacer);
        commentList.setOnRefreshListener(this);
        bottomLayout = rootView.findViewById(com.iflytek.ringdiyclient.R.id.bottom_layout);
        menuLayout = rootView.findViewById(com.iflytek.phoneshow.R.id.menu_layout);
        rootView.findViewById(com.iflytek.ringdiyclient.R.id.sendflower_layout).setOnClickListener(this);
        sendFlowerView = rootView.findViewById(com.iflytek.ringdiyclient.R.id.sendflower);
        rootView.findViewById(com.iflytek.ringdiyclient.R.id.comment_layt).setOnClickListener(this);
        setPhoneshowLayout = rootView.findViewById(com.iflytek.ringdiyclient.R.id.set_phoneshow_layout);
        setPhoneshowLine = rootView.findViewById(com.iflytek.ringdiyclient.R.id.set_phoneshow_line);
        setPhoneshowLayout.setOnClickListener(this);
        setPhoneshowText = (TextView) rootView.findViewById(com.iflytek.ringdiyclient.R.id.set_phoneshow);
        setPhoneshowFullText = (TextView) rootView.findViewById(com.iflytek.ringdiyclient.R.id.set_phoneshow_fullscreen);
        setPhoneshowFullLayout = rootView.findViewById(com.iflytek.ringdiyclient.R.id.set_phoneshow_fullscreen_layout);
        setPhoneshowFullLayout.setOnClickListener(this);
        commentView = rootView.findViewById(com.iflytek.ringdiyclient.R.id.comment);
        rootView.findViewById(com.iflytek.ringdiyclient.R.id.share_layout).setOnClickListener(this);
        shareView = rootView.findViewById(com.iflytek.ringdiyclient.R.id.share);
        rootView.findViewById(com.iflytek.ringdiyclient.R.id.more_layout).setOnClickListener(this);
        moreView = rootView.findViewById(com.iflytek.ringdiyclient.R.id.more);
        sendFlowerView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        commentInputView = (RingshowCommentView) rootView.findViewById(com.iflytek.ringdiyclient.R.id.comment_layout);
        commentInputView.setListener(this);
        flipperContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutMeasureListener(this));
        // Starting expanded: these visibilities match the ones expandDetail sets.
        detailExpanded = true;
        bottomLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        fullScreenButton.setVisibility(View.GONE);
        fulltitleLayout.setVisibility(View.VISIBLE);
        descLayout.setVisibility(View.VISIBLE);
        // shouldShowFlowerTip is checked before detailShowing becomes true below; once the flag is
        // true, later checks in expandDetail return false.
        if (shouldShowFlowerTip()) {
            flowerTipsView.setVisibility(View.VISIBLE);
        } else {
            flowerTipsView.setVisibility(View.GONE);
        }
        detailShowing = true;
        mLocType = NewStat.LOCTYPE_RINGSHOWDETAIL;
        // Delays binding and the detail request by 300 ms.
        mUIHandler.sendEmptyMessageDelayed(306, 300L);
        // Each touch area gets its own listener holding a reference to this entity.
        ringshowFlipper.setOnTouchListener(new GestureTouchListenerA(this));
        fulltitleLayout.setOnTouchListener(new GestureTouchListenerB(this));
        descLayout.setOnTouchListener(new GestureTouchListenerC(this));
        descScroll.setOnTouchListener(new GestureTouchListenerD(this));
        return rootView;
    }

    /**
     * 异步初始化背景图片滚动
     */
    @Override
    protected final void onAsyncAction() {
        // Builds the image slider, then asks through message 308 for its translation range to be
        // adjusted 100 ms later.
        initBgSlider();
        mUIHandler.sendEmptyMessageDelayed(308, 100L);
    }

    /**
     * Grows the image area back to expandedHeight over 400 ms and hides the collapsed-state
     * controls; a call while already expanded is ignored. An open keyboard is closed first, and
     * refresh is handed to the animation listener.
     */
    @TargetApi(17)
    private void expandDetail(boolean refresh) {
        if (!detailExpanded) {
            if (keyboardShown && null != commentInputView) {
                KeyboardUtils.hideKeyboard(commentInputView.editText);
            }

            detailExpanded = true;
            bottomLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.GONE);
            if (shouldShowFlowerTip()) {
                flowerTipsView.setVisibility(View.VISIBLE);
            } else {
                flowerTipsView.setVisibility(View.GONE);
            }

            detailShowing = true;
            Animation a = new HeightAnimation(centerLayout, expandedHeight);
            a.setDuration(400L);
            a.setAnimationListener(new ShowAnimationListener2(this, refresh));
            centerLayout.startAnimation(a);
        }
    }

    /**
     * Shrinks the image area to collapsedHeight over 400 ms; clearing the running animation first
     * cuts short an expand that is still in progress. The slider switches to FIT_CENTER before the
     * animation starts.
     */
    private void collapseDetail() {
        if (detailExpanded) {
            detailExpanded = false;
            centerLayout.clearAnimation();
            descLayout.setVisibility(View.GONE);
            if (null != bgImageSlider) {
                bgImageSlider.setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                bgImageSlider.adjustTranslationRange();
            }
            Animation a = new HeightAnimation(centerLayout, collapsedHeight);
            a.setDuration(400L);
            a.setAnimationListener(new HideAnimationListener2(this));
            centerLayout.startAnimation(a);
        }
    }

    /**
     * The first call creates the adapter and attaches it to the list; later calls put the new
     * comments and item into the existing adapter and refresh it. Author and flower history are
     * copied only when bindHeader is set and the detail exists. Example: bindDetail passes null
     * comments, which creates the adapter early; handleComments later passes the real list and the
     * refresh path runs.
     */
    private void setCommentList(List<CommentItem> comments, boolean bindHeader) {
        boolean refresh = false;
        if (commentAdapter == null) {
            commentAdapter = new CommentExpandableAdapter(mActivity, commentListView, comments, ringshowItem);
        } else {
            commentAdapter.ringShowItem = ringshowItem;
            commentAdapter.comments = comments;
            commentAdapter.notifyDataSetChanged();
            refresh = true;
        }

        if (detailResult != null && bindHeader) {
            commentAdapter.author = detailResult.mAuthor;
            commentAdapter.presentHistories = detailResult.mHistorys;
        }
        commentAdapter.actionListener = this;
        commentAdapter.loadSucceeded = true;

        if (refresh) {
            commentAdapter.bindHeader();
            refreshCommentList();
        } else {
            commentListView.setAdapter(commentAdapter);
            // Each group index up to the list's count is expanded so replies show without a tap.
            int groupCount = commentListView.getCount();
            for (int i = 0; i < groupCount; i++) {
                commentListView.expandGroup(i);
            }
        }
    }

    /**
     * Notifies the adapter and expands the groups again, since groups added by a data change start
     * collapsed.
     */
    private void refreshCommentList() {
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }

        int groupCount = commentListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            commentListView.expandGroup(i);
        }
    }

    /**
     * Does nothing while the item is null or has no background images. fromType "10" or "11" asks
     * the controller to fill the width; an existing controller only receives the new URL list.
     * Runs from onAsyncAction and again after each detail response.
     */
    private void initBgSlider() {
        if (ringshowItem != null) {
            ArrayList<String> bgImgs = ringshowItem != null ? ringshowItem.bgImgs : null;
            if (bgImgs == null || bgImgs.isEmpty()) {
                return;
            }

            ringshowFlipper.setOnClickListener(clickListener);

            if (bgImageSlider == null) {
                boolean widthPicFullFill = "10".equals(fromType) || "11".equals(fromType);
                bgImageSlider = new ImageFlipperController(ringshowFlipper, bgImgs, widthPicFullFill, this);
            } else {
                bgImageSlider.updateUrls(bgImgs);
            }
        }
    }

    /**
     * Fills title, description and label from ringshowItem, resets the comment hint and attaches
     * an empty comment adapter with pull-to-load disabled until comments arrive. Runs from message
     * 306 and after each detail response.
     */
    private void bindDetail() {
        if (ringshowItem != null) {
            titleText.setText(getTitle());
            fullTitleText.setText(getTitle());

            if (ringshowItem != null && StringUtils.isNotBlank(ringshowItem.content)) {
                descFullText.setText(StringUtils.stripNewlines(ringshowItem.content));
                descFullText.setVisibility(View.VISIBLE);
            } else {
                descFullText.setVisibility(View.GONE);
            }

            // Only the first label is shown; with none, the label keeps its space as INVISIBLE.
            if (ringshowItem != null && null != ringshowItem.labels && ringshowItem.labels.size() > 0
                    && null != ringshowItem.labels.get(0) && StringUtils.isNotBlank(ringshowItem.labels.get(0).name)) {
                labelText.setText(ringshowItem.labels.get(0).name);
                labelText.setVisibility(View.VISIBLE);
                // setBackground needs API 16, so older devices get a flat fixed color instead of
                // the rounded label color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    labelText.setBackground(createLabelBackground(ringshowItem.labels.get(0).color));
                } else {
                    labelText.setBackgroundColor(Color.parseColor("#07ba4e"));
                }

            } else {
                labelText.setVisibility(View.INVISIBLE);
            }

            resetCommentHint();

            setCommentList(null, true);
            commentList.setMode(PullToRefreshBase.Mode.DISABLED);

            mLocName = ringshowItem.rsName;
            mLocId = ringshowItem.id;
            // The view statistic is sent once per entity.
            if (!statsSent) {
                statsSent = true;
                analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "1", 0, null);
            }
        }

    }

    /**
     * 创建标签背景
     *
     * @param colorStr
     *            具体颜色值，比如#A2C3DE
     *
     * @return 对应标签背景
     */
    private GradientDrawable createLabelBackground(String colorStr) {
        // Color.parseColor throws on malformed text, for example "A2C3DE" without the leading '#';
        // such input falls back to the same default green used for a blank string. Corners are
        // rounded by 3 dp.
        String colorValue = StringUtils.isBlank(colorStr) ? "#07ba4e" : colorStr;

        int color;
        try {
            color = Color.parseColor(colorValue);
        } catch (Exception e) {
            color = Color.parseColor("#07ba4e");
        }

        GradientDrawable labelBackground = new GradientDrawable();
        labelBackground.setColor(color);
        labelBackground.setCornerRadius(DensityUtils.dipToPx(3.0F, mContext));

        return labelBackground;
    }

    /**
     * 是否显示送鲜花的提示
     *
     * @return 未点击过送鲜花且详情页未显示过则显示提示
     */
    private static boolean shouldShowFlowerTip() {
        // Reads the sendflower preference and combines it with the static detailShowing flag, so
        // the tip shows only while the user has never clicked send-flower and detailShowing is
        // still false.
        PrefConfig c = new PrefConfig();
        c.open("ring_config");
        boolean clickedFlower = c.getBoolean("clicked_sendflower", Boolean.valueOf(false));
        c.close();

        return !clickedFlower && !detailShowing;
    }

    private void resetCommentHint() {
        // Returns the input to plain-comment mode: the edit text stops taking focus so a tap goes
        // to the input view's click handler, both reply targets are cleared and the hint becomes
        // "评论 <MV name>:", with an empty name when there is no item.
        RingshowCommentView inputView = commentInputView;
        inputView.editText.setFocusable(false);
        inputView.editText.setOnClickListener(inputView);
        replyTarget = null;
        replyRecomTarget = null;
        String initHint = String.format("评论 %s:", "");
        String hint = ringshowItem != null ? String.format("评论 %s:", ringshowItem.rsName) : initHint;
        commentInputView.setHint(hint);
    }

    @Override
    public final void onResume() {
        // Registers the layout listener and takes a screen-bright wake lock for as long as the
        // page is resumed. Returning from login skips the author check once, since
        // onActivityResult has just run followAuthor; otherwise the follow state is read again for
        // another user's MV. A pending share resumes, and after a share the unlock_10mvpic
        // preference is set and a notice shown once.
        super.onResume();

        rootView.addOnLayoutChangeListener(this);

        powerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "RingshowDetailAcitivty");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        if (returnedFromLogin) {
            returnedFromLogin = false;
        } else if (detailResult != null) {
            AuthorItem author = detailResult.mAuthor;
            if (author != null && !StringUtils.isBlank(author.mUserId)) {
                String loginUserId = UserInfoManager.getInstance().getConfigInfo().getUserId();
                // The author viewing their own MV gets setLikeTipVisible(true); the follow text is
                // updated only for other users' MVs.
                if (StringUtils.isNotBlank(loginUserId) && loginUserId.equals(author.mUserId)) {
                    // 自己的作品
                    commentAdapter.setLikeTipVisible(true);
                } else {
                    following = MyApplication.getInstance().isLikedAuthor(author.mUserId);
                    commentAdapter.setFollowText(following);
                    commentAdapter.setLikeTipVisible(false);
                }
            } else {
                commentAdapter.setLikeTipVisible(true);
            }
        }

        if (shareDialog != null && shareDialog.isSharing()) {
            shareDialog.resumeShare();
        }

        // The share flag is cleared first so this runs once per share; the unlock preference is
        // written only if it is not yet set.
        if (RingConfigPrefs.isShareRingShown()) {
            PrefConfig cc = new PrefConfig();
            cc.open("ring_config");
            cc.putBoolean("share_ringshow", Boolean.valueOf(false));
            cc.close();

            if (!RingConfigPrefs.isMvPicUnlocked()) {
                PrefConfig c = new PrefConfig();
                c.open("ring_config");
                c.putBoolean("unlock_10mvpic", Boolean.valueOf(true));
                c.close();

                AskDialog mAskDlg = new AskDialog(mActivity, "分享成功",
                        "成功解锁“10张照片”新技能，现在发MV可以添加10张照片啦！", "去试试", "", false);
                mAskDlg.hideButtons();
                mAskDlg.setListener(new ReleaseDialogListener(this, mAskDlg));
                mAskDlg.show();
            }
        }
    }

    @Override
    public final void onPause() {
        // Releases the wake lock and drops both references, so the next onResume creates a new
        // one.
        super.onPause();

        if (wakeLock != null) {
            wakeLock.release();
            powerManager = null;
            wakeLock = null;
        }

    }

    /**
     * True only when the detail has an author id equal to the logged-in user's id.
     */
    private boolean isOwnRingshow() {
        if (null != detailResult) {
            AuthorItem author = detailResult.mAuthor;
            if (null != author && StringUtils.isNotBlank(author.mUserId)) {
                String loginUserId = UserInfoManager.getInstance().getConfigInfo().getUserId();
                if (author.mUserId.equals(loginUserId)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final CharSequence getTitle() {
        // Empty when there is no item or the item has no name.
        return ringshowItem != null && StringUtils.isNotBlank(ringshowItem.rsName) ? ringshowItem.rsName : "";
    }

    /**
     * Shows the content views again and requests the detail. With a detail already on screen only
     * a silent 30-second timer runs; on the first load a cancellable wait dialog covers the page.
     */
    private void loadDetail(boolean showWait) {
        if (StringUtils.isNotBlank(ringshowId)) {
            setVisibilityIfChanged(emptyImage, View.GONE);
            setVisibilityIfChanged(commentList, View.VISIBLE);
            if (!detailExpanded) {
                setVisibilityIfChanged(menuLayout, View.VISIBLE);
                setVisibilityIfChanged(titleLayout, View.VISIBLE);
            }
            setVisibilityIfChanged(centerLayout, View.VISIBLE);
            RingShowQueryRequest request = new RingShowQueryRequest(ringshowId, showWait, requestFrom);
            ResponseHandler.execute(request, this).start();
            if (detailResult != null && null != detailResult.mRingShow) {
                startTimer(request.requestType, 30000);
            } else {
                showWaitDialog(30000, true, request.requestType);
            }
        }

    }

    /**
     * Skips setVisibility when the value is unchanged, and ignores null views.
     */
    private static void setVisibilityIfChanged(View v, int visibility) {
        if (v != null && v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    /**
     * 加载评论
     *
     * @param loadingTip
     *            是否显示网络请求加载提示
     */
    private void loadComments(boolean loadingTip) {
        // When loadingTip is false only a timer guards the request, so the comment load that
        // follows a detail response raises no dialog.
        if (StringUtils.isNotBlank(ringshowId)) {
            RingShowCommentListRequest request = new RingShowCommentListRequest(ringshowId);
            ResponseHandler.execute(request, this).start();
            if (!loadingTip) {
                startTimer(request.requestType, 30000);
            } else {
                showWaitDialog(30000, true, request.requestType);
            }
        }

    }

    /**
     * 发送评论
     *
     * @param replyInfo
     *            短评
     * @param replyRecomTarget
     *            长评
     */
    private void sendComment(CommentItem replyInfo, ReComment replyRecomTarget,
            RingshowCommentView.CommentContent callback) {

        // Returns without doing anything when there is no item or no submitted content.
        if (null == ringshowItem || null == callback) {
            return;
        }

        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo != null && !configInfo.isNotLogin()) {
            // commentPending is set before sending, so a keyboard hide during the request keeps
            // the reply target.
            commentPending = true;
            if (StringUtils.isNotBlank(ringshowId)) {
                isReplyToComment = false;
                AddRingShowCommentRequest request = new AddRingShowCommentRequest(ringshowId, callback.text);
                // Example: replying to reply R under comment C sends C's id as rootId and R's id
                // as cmtId; replying to C itself sends C's id in both; a plain comment sends
                // neither.
                if (null != replyInfo) {
                    isReplyToComment = true;
                    request.rootId = replyInfo.mCommentId;
                    if (null != replyRecomTarget) {
                        request.cmtId = replyRecomTarget.mCommentId;
                    } else {
                        request.cmtId = replyInfo.mCommentId;
                    }
                }
                ResponseHandler.execute(request, this).start();
                showWaitDialog(30000, true, request.requestType);
            }
        } else {
            // Not logged in: login opens with code 203, and onActivityResult sends the same target
            // and content again.
            requireLogin(203);
        }
    }

    /**
     * 送鲜花请求
     *
     * @param flowerNum
     *            鲜花数
     */
    private void sendFlowerRequest(String flowerNum) {
        // The author's own flowers are capped: with selfFlowerLimit 100 and selfFlowerCount 100
        // the request is refused with the limit tip. Otherwise flowerCount keeps the number sent,
        // which handlePropResult uses to deduct coins and handlePresentRecord to update the
        // history.
        if (isOwnRingshow() && selfFlowerLimit > 0 && selfFlowerCount >= selfFlowerLimit) {
            toast(flowerLimitTip());
        } else if (StringUtils.isNotBlank(ringshowId)) {
            RingShowPrePropRequest request = new RingShowPrePropRequest(ringshowId, flowerNum);
            ResponseHandler.execute(request, this).start();
            showWaitDialog(30000, true, request.requestType);
            flowerCount = flowerNum;
        }
    }

    @Override
    public final void onClick(View v) {
        // Routes clicks by view id; ids that share a case trigger the same action.
        int viewId = v.getId();
        switch (viewId) {
            case com.iflytek.phoneshow.R.id.mp_back: // 返回
                exitDetail();

                // exitDetail may already have set a result; a non-null result intent from the
                // activity replaces it before the activity finishes.
                if (null != mActivity && mActivity instanceof RingshowDetailActivity) {
                    RingshowDetailActivity activity = (RingshowDetailActivity) mActivity;
                    Intent returnIntent = activity.getResultIntent();
                    if (null != returnIntent) {
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                    }
                    activity.finish();
                }

                break;
            case com.iflytek.ringdiyclient.R.id.more: // 更多操作
            case com.iflytek.ringdiyclient.R.id.more_layout:
                // Opens the options dialog only once the detail has arrived; the audio path and
                // the AAC path are both passed, each null when the MV has no ring.
                if (detailResult != null && null != detailResult.mRingShow) {
                    String path;
                    String aacPath = null;
                    if (detailResult.mRingRes != null) {
                        path = getRingPath(detailResult.mRingRes, detailResult.mRingRes.getAudioUrl());
                        aacPath = getRingPath(detailResult.mRingRes, detailResult.mRingRes.getAACUrl());
                    } else {
                        path = null;
                    }
                    RingShowOptionDialog optionDialog = new RingShowOptionDialog(mActivity, detailResult.mRingShow,
                            detailResult.mRingRes, detailResult.mAuthor, path, aacPath, this);
                    // setupView creates the dialog when it does not exist yet.
                    if (optionDialog.dialog == null) {
                        optionDialog.setupView();
                    }
                    optionDialog.dialog.show();
                }
                break;
            case com.iflytek.ringdiyclient.R.id.like_other_tip: // 关注
                followAuthor();
                break;
            case com.iflytek.ringdiyclient.R.id.head_img_layout: // 作者布局
                if (null != detailResult) {
                    openAuthorPage(detailResult.mAuthor);
                }
                break;
            case com.iflytek.phoneshow.R.id.empty_image: // 重新加载详情数据
                loadDetail(false);
                break;
            case com.iflytek.ringdiyclient.R.id.play: // 播放
                // Without a detail, the play button reloads it; with one, the image area expands
                // with refresh set.
                if (null == detailResult) {
                    loadDetail(false);
                    break;
                }
                expandDetail(true);
                break;
            case com.iflytek.ringdiyclient.R.id.full_screen: // 全屏
                analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "28", 0, buildRingShowSimpleExt());
                expandDetail(false);
                break;
            case com.iflytek.ringdiyclient.R.id.comment: // 显示评论
            case com.iflytek.ringdiyclient.R.id.comment_layt:
                // The comment input opens only once the detail has arrived; the bottom menu hides
                // while it is shown.
                if (null != detailResult && null != detailResult.mRingShow) {
                    // 底部菜单隐藏并显示评论输入框
                    menuLayout.setVisibility(View.GONE);
                    if (null != commentInputView) {
                        commentInputView.showInput();
                    }
                }
                break;
            case com.iflytek.ringdiyclient.R.id.share_layout: // 分享
            case com.iflytek.ringdiyclient.R.id.share:
                showShareDialog(mLoc);
                break;
            case com.iflytek.ringdiyclient.R.id.mvdetail_phoneshow_tips: // 设来电秀的提示框
                openPhoneshow();
                break;
            case com.iflytek.ringdiyclient.R.id.sendflower_layout: // 送鲜花
            case com.iflytek.ringdiyclient.R.id.sendflower:
            case com.iflytek.ringdiyclient.R.id.flower_his_send_view:
                sendFlowers(true);
                break;
            case com.iflytek.ringdiyclient.R.id.set_phoneshow_layout: // 设置来电秀
                openPhoneshow();
                analyseUserOptStat(mLoc, "非全屏界面", "27", "501", 0, buildRingShowSimpleExt());
                break;
            case com.iflytek.ringdiyclient.R.id.set_phoneshow_fullscreen_layout:
                openPhoneshow();
                analyseUserOptStat(mLoc, "全屏界面", "27", "501", 0, buildRingShowSimpleExt());
                break;
            case com.iflytek.ringdiyclient.R.id.flower_his_liseview:
                // With a non-empty flower history the record page opens; otherwise the tap sends
                // flowers.
                if (null != detailResult && null != detailResult.mHistorys && detailResult.mHistorys.size() > 0) {
                    Intent intent = new Intent(mActivity, RingshowPresentRecordActivity.class);
                    intent.putExtra("ringshow_id", ringshowId);
                    intent.putExtra("actid", activityId);
                    intent.putExtra("locname", mLocName);
                    intent.putExtra("fromtype", fromType);
                    intent.putExtra("tag_loc", mLoc);
                    mActivity.startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                            com.iflytek.ringdiyclient.R.anim.push_right_out);
                    break;
                }
                sendFlowers(true);
                break;
            default:
                break;
        }
    }

    private void openPhoneshow() {
        // The first use dismisses the tip by writing a preference. The phoneshow editor then gets
        // the item, its ring and the index of the image on display, or 0 when the flipper shows
        // nothing.
        if (!RingConfigPrefs.isMvDetailTipShown()) {
            phoneshowTipsView.clearAnimation();
            phoneshowTipsView.setVisibility(View.GONE);
            PrefConfig c = new PrefConfig();
            c.open("ring_config");
            c.putBoolean("click_mvdetail_mvsetphoneshow_tip", Boolean.valueOf(true));
            c.close();
            phoneshowTipShowing = false;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_ringshow", ringshowItem);
        if (detailResult != null) {
            bundle.putSerializable("key_ringres", detailResult.mRingRes);
        }
        bundle.putInt("key_index", (ringshowFlipper != null && ringshowFlipper.getCurrentView() != null)
                ? ringshowFlipper.getDisplayedChild() : 0);
        bundle.putString("tag_loc", mLoc);
        Intent intent = new Intent(mActivity, RingshowPhoneshowActivity.class);
        intent.putExtra("key_bundle", bundle);
        mActivity.startActivity(intent, com.iflytek.phoneshow.R.anim.push_down_in,
                com.iflytek.phoneshow.R.anim.push_up_out);
    }

    /**
     * 播放铃声
     *
     * @param async
     *            是否为自动播放
     */
    private void playRing(boolean async) {
        // playOrStop returning 1 means playback started and 0 means it stopped. On start the
        // notification is pointed at this ring and the controls switch to playing when the current
        // item is a network item; async selects stat "41" over "2". A stop sets userStopped so
        // onPlayerStopped resets the bar instead of filling it. Without a playable ring the
        // removed-ring message shows.
        if (detailResult != null) {
            if (null != detailResult.mRingRes && detailResult.mRingRes.hasPlayUrl()) {
                int rn = playOrStop(detailResult.mRingRes, -2, -2);
                if (rn == 1) {
                    mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("ringshowdetail",
                            detailResult.mRingRes.getId(), detailResult.mRingRes.getTitle(),
                            detailResult.mRingRes.mSinger, detailResult.mRingRes);
                    RingPlayAtNotificationManager.getInstance(mContext).playImmediately(mCurNotificationRingItem);
                    if (mCurPlayItem != null && mCurPlayItem instanceof NetMusicItem) {
                        setPlayControlsVisible(true);
                    }
                    if (async) {
                        analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "41", 0, buildRingShowSimpleExt());
                    } else {
                        analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "2", 0, buildRingShowSimpleExt());
                    }
                } else if (rn == 0) {
                    userStopped = true;
                    analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "3", 0, buildRingShowSimpleExt());
                }
            } else {
                toast("抱歉，MV配的铃声被原作者删除了");
            }
        }
    }

    final boolean isPlayingRing() {
        // True only when the player's current item is the same object this page started and it is
        // preparing or playing.
        boolean playing = false;
        PlayerService player = getPlayer();
        if (player != null) {
            PlayState ps = player.player.getPlayState();
            if (player.currentItem == mCurPlayItem && (ps == PlayState.PREPARE || ps == PlayState.PLAYING)) {
                playing = true;
            }
        }

        return playing;
    }

    private void setPlayControlsVisible(boolean playing) {
        // Playing hides the play button, shows the full-screen button only while collapsed and
        // starts automatic flipping. Stopping reverses the buttons, stops flipping, keeps only
        // bits 1 to 3 of flipState and removes the pending flip callback.
        if (playing) {
            playButton.setVisibility(View.GONE);
            if (!detailExpanded) {
                fullScreenButton.setVisibility(View.VISIBLE);
            }
            // bgImageSlider may be null; initBgSlider creates it only when the item has
            // background images.
            if (bgImageSlider != null) {
                bgImageSlider.scheduleFlip();
            }
        } else {
            playButton.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.GONE);
            ImageFlipperController slider = bgImageSlider;
            // 停止自动翻页
            if (slider != null && slider.flipper != null && slider.flipper.flipping) {
                slider.flipper.stopFlipping();
                slider.flipState &= 0xe;
            }
            if (slider != null && slider.flipper != null && slider.flipRunnable != null) {
                slider.flipper.removeCallbacks(slider.flipRunnable);
            }
        }
    }

    /**
     * 下载铃声
     *
     * @param user
     *            用户操作or系统自动
     */
    private void downloadRing(boolean user) {
        // With a download running, the call cancels it and sets adapter state 2. Otherwise it
        // checks that the ring is playable, records ringRes and the user flag and hands off to
        // setLocalRing with "4". User downloads also log the click event and stat "110"; the other
        // path logs stat "101".
        if (isDownloading()) { // 手动取消下载
            cancelDownload();
            if (null != commentAdapter) {
                commentAdapter.setDownloadState(2);
            }
        } else if (null != detailResult && null != detailResult.mRingRes) {
            if (!detailResult.mRingRes.hasPlayUrl()) {
                toast("抱歉，MV配的铃声被原作者删除了");
            } else {
                cancelDownload();
                downloadRequested = user;
                ringRes = detailResult.mRingRes;
                setLocalRing("4", detailResult.mRingRes);
                if (user) {
                    FlowerCollector.onEvent(mContext, "click_download_ring");
                }
                if (user) {
                    // 铃声秀详情-用户点击下载
                    analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RING, "110", 0, buildRingShowSimpleExt());
                } else {
                    analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RING, "101", 0, buildRingShowSimpleExt());
                }
            }
        } else {
            toast("抱歉，MV配的铃声被原作者删除了");
        }
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        // Cancels and forgets the task; does nothing when there is none.
        if (null != ringDownloader) {
            ringDownloader.cancel();
            ringDownloader = null;
        }
    }

    /**
     * 是否正在下载
     *
     * @return 正在下载,值:true
     */
    private boolean isDownloading() {
        // Needs both a task and adapter state 1; either one alone does not count as downloading.
        return null != ringDownloader && null != commentAdapter && commentAdapter.downloadState == 1;
    }

    /**
     * 开始下载铃声
     */
    protected final void startDownload() {
        // Uses the ringRes chosen earlier by downloadRing; nothing starts when no download URL can
        // be derived. The task saves into the ring directory and reports through this entity's
        // DownloadListener methods.
        String downloadUrl = getDownloadUrl(ringRes);
        if (null != downloadUrl) {
            String ringTitle = getRingTitle(ringRes, downloadUrl);
            webMusicItem = new WebMusicItem();
            webMusicItem.setFileDownloadUrl(downloadUrl);
            webMusicItem.setFileName(ringTitle);
            WebMusicItem item = webMusicItem;
            Context context = this.mContext;
            StoragePaths.getInstance();
            String ringDir = StoragePaths.getRingDir();
            ringDownloader = new RingDownloadTask(item, context, ringDir);
            ringDownloader.setListener(this);
            ringDownloader.start();
        }
    }

    /**
     * 关注作者
     */
    private void followAuthor() {
        // Changes the follow state before the server answers: the flag, the app's liked-author set
        // and the adapter text change at once. The request runs on the background pool with the
        // author and a failure message, so onFollowFailed can undo the change. On the user's own
        // MV only the like tip is made visible; logged-out users go to login with code 201.
        if (null != detailResult) {
            AuthorItem author = detailResult.mAuthor;
            if (null != author) {
                ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                if (configInfo != null && configInfo.isLogin()) {
                    String loginUserId = configInfo.getUserId();
                    if (loginUserId != null && loginUserId.equals(author.mUserId)) {
                        if (null != commentAdapter) {
                            commentAdapter.setLikeTipVisible(true);
                        }
                    } else {
                        following = !following;
                        if (!following) {
                            MyApplication.getInstance().removeLikedAuthor(author.mUserId);
                        } else {
                            MyApplication.getInstance().addLikedAuthor(author.mUserId);
                        }

                        if (null != commentAdapter) {
                            commentAdapter.setFollowText(following);
                        }
                        SetOrCancelEnjoyUserProtocol request = new SetOrCancelEnjoyUserProtocol(configInfo.getUserId(),
                                author.mUserId, following);
                        String failMessage = following
                                ? String.format("由于网络原因，关注\"%s\"失败", author.mUserName)
                                : String.format("由于网络原因，取消关注\"%s\"失败", author.mUserName);
                        // 加入后台请求队列
                        MyApplication.getInstance().getTaskExecutor().execute(request, failMessage, author, this);
                        if (following) {
                            analyseUserOptStat(mLoc, author.mUserId, NewStat.OBJTYPE_USER, "21", 0, null);
                        } else {
                            analyseUserOptStat(mLoc, author.mUserId, NewStat.OBJTYPE_USER, "22", 0, null);
                        }
                    }
                } else {
                    requireLogin(201);
                }
            }
        }
    }

    /**
     * 触发登录界面
     *
     * @param requestCode
     *            登录界面返回后的请求类型
     */
    private void requireLogin(int requestCode) {
        // Opens login for a result; onActivityResult resumes the interrupted action by code: 201
        // follow, 202 flowers, 203 comment, 204 store.
        if (null != mActivity) {
            Intent intent = new Intent(mActivity, LoginAndBindActivity.class);
            intent.putExtra("login_bind_type", 0);
            mActivity.startActivityForResult(intent, requestCode, com.iflytek.ringdiyclient.R.anim.push_left_in,
                    com.iflytek.ringdiyclient.R.anim.push_right_out);
        }
    }

    /**
     * 打开作者主页
     *
     * @param author
     *            作者
     */
    private void openAuthorPage(AuthorItem author) {
        // Ignores authors without an id; opens the author's main page as another user's page and
        // logs stat "1".
        if (null != author && !StringUtils.isBlank(author.mUserId)) { // 他人的作者主页
            AccountInfo accountInfo = new AccountInfo(author);
            Intent intent = new Intent(mActivity, UserMainPageActivity.class);
            intent.putExtra("bindinfo", accountInfo);
            intent.putExtra("isme", false);
            mActivity.startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                    com.iflytek.ringdiyclient.R.anim.push_right_out);

            analyseUserOptStat(mLoc, author.mUserId, NewStat.OBJTYPE_USER, "1", 0, buildRingShowSimpleExt());
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh, int delta, boolean keyboardShown) {
        // Shifts the whole page up when the keyboard would cover the comment being answered.
        // Example: replyViewBottom 1900, oldh 1800, titleBarHeight 144 and statusBarHeight 72 give
        // 1900 + 144 - 1800 - 72 = 172, so the top padding becomes -172; every other case clears
        // the padding.
        if (statusBarHeight <= 0) {
            statusBarHeight = ScreenUtils2.getStatusBarHeight(mActivity);
        }

        this.keyboardShown = keyboardShown;

        if (replyViewBottom > oldh) {
            if (keyboardShown) { // 软键盘展开
                int paddingTop = replyViewBottom + titleBarHeight - oldh - statusBarHeight;
                rootResizeLayout.setPadding(0, -paddingTop, 0, 0);
            } else { // 软键盘收起
                rootResizeLayout.setPadding(0, 0, 0, 0);
            }
        } else {
            rootResizeLayout.setPadding(0, 0, 0, 0);
        }

        // Opening the keyboard shows the input and clears commentPending; closing it hides the
        // input, restores the menu and resets the hint unless a comment was sent since the
        // keyboard last opened.
        if (keyboardShown) {
            commentPending = false;
            commentInputView.setVisibility(View.VISIBLE);
        } else {
            commentInputView.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
            if (!commentPending) {
                resetCommentHint();
            }
        }
    }

    /**
     * The list is only ever set to PULL_FROM_END or DISABLED, so pulling down never reaches this.
     */
    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Requests the next page only when no load-more is running and the last result says more
        // pages exist.
        boolean sentReq = false;
        if (!mRequestMoreIng && null != commentsResult && commentsResult.hasMore()
                && !StringUtils.isBlank(ringshowId)) {
            mRequestMoreIng = true;
            RingShowCommentListRequest request = new RingShowCommentListRequest(ringshowId);
            request.setPageId(commentsResult.getPageId());
            request.setPage(String.valueOf(commentsResult.getPageIndex() + 1));
            // 把请求类型设置为负值，用于区分首次请求和加载更多的回调
            request.requestType = -request.requestType;
            // Type 277 becomes -277 here, which sends both the reply and a timeout to
            // handleMoreComments.
            ResponseHandler.execute(request, this).start();
            startTimer(request.requestType, 0);
            sentReq = true;
        }

        // When nothing was sent and no load is running, the refresh indicator is released at once.
        if (!sentReq && !mRequestMoreIng) {
            commentList.onRefreshComplete();
        }

    }

    @Override
    public final void onCommentSubmitted(RingshowCommentView.CommentContent callback) {
        // Keeps the content for a retry after login, then sends it to the current reply target.
        pendingCommentCallback = callback;
        sendComment(replyTarget, replyRecomTarget, pendingCommentCallback);
    }

    final void sendFlowers(boolean clickFlower) {
        // Entry point for every flower action; calls less than 1000 ms after the last accepted one
        // are dropped. Coin rate and self limit are refreshed from the query configs. Too few
        // coins opens the coin dialog on a click or toasts on the quick path; a click with enough
        // coins opens the count dialog; the quick path shows a one-time tip or sends one flower.
        // Example: 1 coin at rate 2 is short. Logged-out clicks go to login with 202.
        if (null != ringshowItem) {
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            if (configInfo != null && !configInfo.isNotLogin()) {
                if (System.currentTimeMillis() - lastFlowerTime >= 1000L) {
                    lastFlowerTime = System.currentTimeMillis();

                    analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "34", 0, buildRingShowExt());

                    long leftMoney = 0L;
                    if (configInfo != null) {
                        leftMoney = configInfo.getMoney();
                    }
                    QueryConfigsResult qcResult = MyApplication.getInstance().getQueryConfigs();
                    if (null != qcResult) {
                        // The config rate is truncated to an int.
                        flowerCoinRate = (int) qcResult.mFlowerCoinRate;
                        if (null != qcResult.mDisplayInfo
                                && StringUtils.isNotBlank(qcResult.mDisplayInfo.mSelfFlwLimitCount)) {
                            selfFlowerLimit = NumberUtils.toInt(qcResult.mDisplayInfo.mSelfFlwLimitCount, 0);
                        }
                    }

                    if (leftMoney < flowerCoinRate) {
                        if (clickFlower) {
                            showCoinShortDialog();
                        } else {
                            toast("金币不够了哦~");
                        }
                    } else if (clickFlower) {
                        showFlowerDialog(String.valueOf(leftMoney));
                    } else {
                        PrefConfig c = new PrefConfig();
                        c.open("ring_config");
                        boolean clickedFlower = c.getBoolean("clicked_sendflower_tips", Boolean.valueOf(false));
                        c.close();
                        if (!clickedFlower) {
                            FlowerTipDialog tipDialog = new FlowerTipDialog(mContext, this);
                            // The tip dialog's view is assembled here on first use, showing the
                            // fee per flower and the remaining coins; the rate falls back to 2
                            // without configs.
                            if (tipDialog.dialog == null) {
                                View view = LayoutInflater.from(MyApplication.getInstance())
                                        .inflate(com.iflytek.ringdiyclient.R.layout.click_sendflower_layout, null);
                                view.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel).setOnClickListener(tipDialog);
                                tipDialog.okButton = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);
                                tipDialog.okButton.setOnClickListener(tipDialog);
                                tipDialog.feeText = (TextView) view
                                        .findViewById(com.iflytek.ringdiyclient.R.id.flower_fee);
                                tipDialog.remainText = (TextView) view
                                        .findViewById(com.iflytek.ringdiyclient.R.id.flower_remain);
                                tipDialog.dialog = new ContentDialog(tipDialog.context);
                                tipDialog.dialog.setContentView(view);
                                QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigs();
                                int rate = configs != null ? (int) configs.mFlowerCoinRate : 2;
                                tipDialog.feeText.setText(rate + "金币/朵");
                                tipDialog.remainText.setText(String.format(tipDialog.context.getResources()
                                        .getString(com.iflytek.ringdiyclient.R.string.kubi_remain_tip),
                                        Long.valueOf(UserInfoManager.getInstance().getConfigInfo().getMoney())));
                            }
                            tipDialog.dialog.show();
                        } else {
                            sendFlowerRequest("1");
                        }
                    }
                }
            } else if (clickFlower) {
                requireLogin(202);
            } else {
                toast("送鲜花需要先登录哦~");
            }
        }

    }

    @Override
    public final void onConfirm(String flowerNum) {
        // FlowerDialog's confirm callback; the chosen count goes straight to sendFlowerRequest.
        sendFlowerRequest(flowerNum);
    }

    /**
     * 显示分享Dialog
     *
     * @param loc
     *            统计位置
     */
    private void showShareDialog(String loc) {
        // Replaces any open share pane with a new one built from the item: name, author,
        // description and the first background image URL encoded, each empty when absent. Does
        // nothing without an id or item.
        if (shareDialog != null) {
            shareDialog.dismissPane();
        }

        if (!StringUtils.isBlank(ringshowId) && null != ringshowItem) {
            // 分享显示的标题
            String title = "";
            if (StringUtils.isNotBlank(ringshowItem.rsName)) {
                title = ringshowItem.rsName;
            }

            // 作者昵称和作者id
            String userName = "";
            String userId = "";
            if (null != detailResult && null != detailResult.mAuthor) {
                userName = detailResult.mAuthor.mUserName;
                userId = detailResult.mAuthor.mUserId;
            }

            String desc = StringUtils.isNotBlank(ringshowItem.content) ? ringshowItem.content : "";

            String osdUrl = null != ringshowItem.bgImgs && ringshowItem.bgImgs.size() > 0
                    ? UrlUtils2.encodeUrl(ringshowItem.bgImgs.get(0)) : "";

            shareDialog = new ShareMvDialog(mActivity, ringshowId, title, userId, userName, desc, osdUrl,
                    new ShareSuccessListener(this), mAuthorizeManager);
            shareDialog.listener = new ShareCallback(this);
            StatInfo statInfo = new StatInfo(loc, mLocId, mLocName, mLocType, ringshowId, NewStat.OBJTYPE_RINGSHOW, 0);
            statInfo.ext = buildRingShowSimpleExt();
            shareDialog.setStatInfo(statInfo);

            shareDialog.showPane();
        }
    }

    @Override
    public final void onCommentClick(View anchor, CommentItem comment) {
        // Switches the input to reply mode for a top-level comment and records the comment's
        // screen position for onSizeChanged.
        if (null != comment) {
            replyTarget = comment;
            replyRecomTarget = null;
            String hint = String.format("回复%s:", comment.mUserName);
            commentInputView.showWithHint(hint);
            commentInputView.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            recordReplyAnchor(anchor);
        }
    }

    /**
     * 记录回复的评论位置
     *
     * @param anchor
     *            被点击的评论元素
     */
    private void recordReplyAnchor(View anchor) {
        // Stores the top and bottom screen Y of the tapped row; a 120-pixel row at y=1700 gives
        // 1700 and 1820.
        int[] screenPos = new int[2];
        anchor.getLocationOnScreen(screenPos);
        replyViewTop = screenPos[1];
        replyViewBottom = screenPos[1] + anchor.getHeight();
    }

    @Override
    public final void onReCommentClick(View anchor, CommentItem comment, ReComment recomment) {
        // The click that follows a long press on a reply is swallowed and only re-enables clicks;
        // otherwise the input opens to answer that reply inside its parent comment.
        if (null != comment && null != recomment) {
            if (!commentEnabled) {
                commentEnabled = commentEnabled ? false : true;
            } else {
                replyTarget = comment;
                replyRecomTarget = recomment;
                String hint = String.format("回复%s:", recomment.mUserName);
                commentInputView.showWithHint(hint);
                commentInputView.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                recordReplyAnchor(anchor);
            }
        }
    }

    @Override
    public final void onAvatarClick(CommentItem data) {
        // Same swallow rule, then opens the commenter's page built from the comment's user fields.
        if (!commentEnabled) {
            commentEnabled = commentEnabled ? false : true;
        } else if (null != data && StringUtils.isNotBlank(data.mUserId)) {
            AccountInfo bindInfo = new AccountInfo();
            bindInfo.mId = data.mUserId;
            bindInfo.mNickName = data.mUserName;
            bindInfo.mHeadPicUrl = data.mUserHead;
            Intent intent = new Intent(mActivity, UserMainPageActivity.class);
            intent.putExtra("bindinfo", bindInfo);
            intent.putExtra("isme", false);
            mActivity.startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                    com.iflytek.ringdiyclient.R.anim.push_right_out);
        }
    }

    @Override
    public final void onReCommentTextClick(ReComment data) {
        // Same swallow rule, then opens the page of the reply's author.
        if (!commentEnabled) {
            commentEnabled = commentEnabled ? false : true;
        } else if (null != data && StringUtils.isNotBlank(data.mUserId)) {
            AccountInfo bindInfo = new AccountInfo();
            bindInfo.mId = data.mUserId;
            bindInfo.mNickName = data.mUserName;
            bindInfo.mHeadPicUrl = data.mUserHead;
            Intent intent = new Intent(mActivity, UserMainPageActivity.class);
            intent.putExtra("bindinfo", bindInfo);
            intent.putExtra("isme", false);
            mActivity.startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                    com.iflytek.ringdiyclient.R.anim.push_right_out);
        }
    }

    @Override
    public final void onCommentedUserClick(ReComment data) {
        // Opens the page of the user a reply answered; only id and name are set, since the reply
        // carries no head picture for that user.
        if (!commentEnabled) {
            commentEnabled = commentEnabled ? false : true;
        } else if (null != data && StringUtils.isNotBlank(data.mCommentedUserId)) {
            AccountInfo bindInfo = new AccountInfo();
            bindInfo.mId = data.mCommentedUserId;
            bindInfo.mNickName = data.mCommentedUserName;
            Intent intent = new Intent(mActivity, UserMainPageActivity.class);
            intent.putExtra("bindinfo", bindInfo);
            intent.putExtra("isme", false);
            mActivity.startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                    com.iflytek.ringdiyclient.R.anim.push_right_out);
        }
    }

    @Override
    public final void onEmptyClick() {
        // Tapping the empty comment area starts a plain comment on the MV.
        replyTarget = null;
        replyRecomTarget = null;
        String initHint = String.format("评论 %s:", "");
        String hint = ringshowItem != null ? String.format("评论 %s:", ringshowItem.rsName) : initHint;
        commentInputView.showWithHint(hint);
        commentInputView.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onRetryClick() {
        // Reloads the comments with the wait dialog.
        loadComments(true);
    }

    @Override
    public final void onFollowClick() {
        followAuthor();
    }

    @Override
    public final void onAuthorClick() {
        if (null != detailResult) {
            openAuthorPage(detailResult.mAuthor);
        }
    }

    @Override
    public final void onSendFlowerClick() {
        sendFlowers(true);
    }

    @Override
    public final void onFlowerHistoryClick() {
        // Opens the flower record page when there is a history or the item reports a positive
        // flower count; otherwise sends flowers.
        if (null != detailResult && null != detailResult.mHistorys && detailResult.mHistorys.size() > 0
                || ringshowItem != null && NumberUtils.toInt(ringshowItem.flowers, 0) > 0) {
            Intent intent = new Intent(mActivity, RingshowPresentRecordActivity.class);
            intent.putExtra("ringshow_id", ringshowId);
            intent.putExtra("actid", activityId);
            intent.putExtra("locname", mLocName);
            intent.putExtra("fromtype", fromType);
            intent.putExtra("tag_loc", mLoc);
            mActivity.startActivity(intent, com.iflytek.ringdiyclient.R.anim.push_left_in,
                    com.iflytek.ringdiyclient.R.anim.push_right_out);
        } else {
            sendFlowers(true);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 with the "detailplay" extra restores this page's play bookkeeping from
        // mCurPlayDetailData, taking the player's current item only when it is playing and the
        // notification still matches this ring.
        if (requestCode == 101) {
            if (data == null || !data.getBooleanExtra("detailplay", false)) {
                return;
            }
            PlayState state = getPlayer().player.getPlayState();
            PlayableItem currentItem = getPlayer().currentItem;
            if (this.mCurPlayDetailData != null) {
                RingShowPlayDetailData detailData = (RingShowPlayDetailData) this.mCurPlayDetailData;
                mCurNotificationRingItem = this.mCurPlayDetailData.mPlayNotiItem;
                if (currentItem != mCurPlayItem || mCurPlayItem == null) {
                    mCurPlayIndex = detailData.mCurPlayIndex;
                    mCurPlayCategory = detailData.mCurPlayCat;
                    mCurPlayRingResItem = detailData.ringResItem;
                    if (state == PlayState.PLAYING
                            && RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem)) {
                        mCurPlayItem = currentItem;
                    }
                }
                RingPlayAtNotificationManager.getInstance().play(mCurNotificationRingItem);
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            // 201 sets returnedFromLogin so onResume does not overwrite the follow state that
            // followAuthor is about to toggle.
            if (requestCode == 201) {
                returnedFromLogin = true;
                followAuthor();
            } else if (requestCode == 103 && data != null) {
                if (contactDialog != null) {
                    ContactInfo contactInfo = (ContactInfo) data.getBundleExtra("extra_intent_name")
                            .getSerializable("extra_bundle_name");
                    if (contactInfo != null) {
                        contactDialog.showContactSetSuccess(contactInfo);
                        contactDialog.dismissDialog();
                    }
                }
            } else if (requestCode != 103) {
                if (requestCode == 202) {
                    sendFlowers(true);
                } else if (requestCode == 203) {
                    sendComment(replyTarget, replyRecomTarget, pendingCommentCallback);
                } else if (requestCode == 204) {
                    toggleLike();
                }
            }
        } else if (requestCode == 103 && resultCode == 1) {
            mIsActive = true;
            toast("对不起，由于某种原因设置联系人来电失败了");
        }
    }

    @Override
    public final void onTimeout(TimeoutDialog dialog, int timeoutId) {
        // Cancels the Volley requests tagged with the timed-out type and gives the matching
        // handler a null result, with the timeout flag set where the handler takes one.
        dismissWaitDialog();
        VolleyRequests.cancelAllByTag(Integer.valueOf(timeoutId));
        switch (timeoutId) {
            case -277: // 获取铃声秀MV的评论列表(加载更多)
                handleMoreComments(null, true);
                break;
            case 202: // 获取用户的金币数
                handleMoneyResult(null, true);
                break;
            case 276: // 获取铃声秀MV详情
            case 294:
                handleDetailResult(null);
                break;
            case 277: // 获取铃声秀MV评论列表
                handleComments(null);
                break;
            case 278: // 添加铃声秀MV评论
                handleCommentResult(null, null);
                break;
            case 279: // 送鲜花
                handlePropResult(null, true, null);
                break;
            case 282: // 获取铃声秀MV的鲜花赠送列表
                handlePresentRecord(null);
                break;
            case 285: // 删除铃声秀MV
                handleDeleteResult(null, true);
                break;
            case 289: // 收藏当前铃声秀MV
                handleLikeResult(null, null, true, true);
                break;
            case 290: // 取消收藏当前铃声秀MV
                handleLikeResult(null, null, false, true);
                break;
            case 301: // 删除铃声秀MV的评论
                handleCommentDeleteResult(null, true);
                break;
            case 310: // 设置是否公开
                handlePrivacyResult(null, null, true);
                break;
            case 311: // 设置是否允许来电秀
                handleSetPhoneshowResult(null, null, true);
                break;
            default:
                break;
        }
        super.onTimeout(dialog, timeoutId);
    }

    @Override
    public final void notifySetColorRingAdapter() {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling a wait dialog also cancels its request, found by the dialog's timeoutId tag.
        if (dialog != null && dialog instanceof TimeoutDialog) {
            VolleyRequests.cancelAllByTag(Integer.valueOf(((TimeoutDialog) dialog).timeoutId));
        }
        super.onCancel(dialog);
    }

    @Override
    public final void onVolleyResponse(BaseResult response, int type, boolean timeout, StatItem statItem) {
        // Stops the timer for the type, then passes the typed result to its handler; a null
        // response or a timeout becomes a null result, so each handler has one failure path. Types
        // without a case are ignored.
        stopTimer(type);
        switch (type) {
            case -277: // 评论列表加载更多
                if (response != null && !timeout) {
                    handleMoreComments((Q_Ringshow_Detail_Cmt_Result) response, false);
                    break;
                }
                handleMoreComments(null, false);
                break;
            case 202: // 用户金币数
                if (response != null && !timeout) {
                    handleMoneyResult((QueryUserMoneyResult) response, false);
                    break;
                }
                handleMoneyResult(null, false);
                break;
            case 276: // 铃声秀MV详情
                if (response != null && !timeout) {
                    handleDetailResult((Q_RingShow_Detail_Result) response);
                    break;
                }
                handleDetailResult(null);
                break;
            case 277: // 评论列表
                if (response != null && !timeout) {
                    handleComments((Q_Ringshow_Detail_Cmt_Result) response);
                    break;
                }
                handleComments(null);
                break;
            case 278: // 添加评论
                if (response != null && !timeout) {
                    handleCommentResult((M_Ringshow_Cmt_Result) response, statItem);
                    break;
                }
                handleCommentResult(null, statItem);
                break;
            case 279: // 送鲜花
                if (response != null && !timeout) {
                    handlePropResult((P_Prop_Result) response, false, statItem);
                    break;
                }
                handlePropResult(null, false, null);
                break;
            case 282: // 鲜花赠送列表
                if (response != null && !timeout) {
                    handlePresentRecord((Q_Ringshow_Present_Record_Result) response);
                    break;
                }
                handlePresentRecord(null);
                break;
            case 285: // 删除铃声秀MV
                if (response != null && !timeout) {
                    handleDeleteResult(response, false);
                    break;
                }
                handleDeleteResult(null, false);
                break;
            case 289: // 收藏
                if (response != null && !timeout) {
                    handleLikeResult(response, statItem, true, false);
                    break;
                }
                handleLikeResult(null, statItem, true, false);
                break;
            case 290: // 取消收藏
                if (response != null && !timeout) {
                    handleLikeResult(response, statItem, false, false);
                    break;
                }
                handleLikeResult(null, statItem, false, false);
                break;
            case 294: // 铃声秀MV详情(含评论)
                if (response != null && !timeout) {
                    handleCachedDetail((Q_RingShow_Detail_Result) response);
                    break;
                }
                handleCachedDetail(null);
                break;
            case 301: // 删除评论
                if (response != null && !timeout) {
                    handleCommentDeleteResult(response, false);
                    break;
                }
                handleCommentDeleteResult(null, false);
                break;
            case 310: // 设置是否公开
                if (response != null && !timeout) {
                    handlePrivacyResult(response, statItem, false);
                    break;
                }
                handlePrivacyResult(null, statItem, false);
                break;
            case 311: // 设置是否允许来电秀
                if (response != null && !timeout) {
                    handleSetPhoneshowResult(response, statItem, false);
                    break;
                }
                handleSetPhoneshowResult(null, statItem, false);
                break;
            default:
                break;
        }
    }

    private void handlePropResult(P_Prop_Result response, boolean timeout, StatItem statItem) {
        // On success it closes the count dialog, shows the success dialog, logs the stat, reloads
        // the flower record and deducts coins locally. Return code 8101 opens the coin dialog;
        // other failures show the server text or a network message.
        dismissWaitDialog();
        if (response != null && response.requestSuccess()) {
            if (flowerDialog != null && flowerDialog.isShowing()) {
                flowerDialog.dismiss();
            }
            if (null != mActivity && !mActivity.isFinishing()) {
                if (null == propSuccessDialog) {
                    propSuccessDialog = new AutoDismissDialog(mActivity);
                }
                if (!propSuccessDialog.isShowing()) {
                    propSuccessDialog.show();
                }
            }

            analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "34", "1", "成功", "", statItem, 0,
                    buildRingShowExt());

            if (StringUtils.isNotBlank(ringshowId)) {
                PresentRecordRequest recordRequest = new PresentRecordRequest(ringshowId);
                ResponseHandler.execute(recordRequest, this).start();
                startTimer(recordRequest.requestType, 30000);
            }

            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            long leftMoney = configInfo != null ? configInfo.getMoney() : 0L;
            // Example: 50 coins, rate 2 and flowerCount "5" leave 50 - 2 * 5 = 40, which is saved
            // without another request.
            configInfo.setMoneyCount(String.valueOf(leftMoney - flowerCoinRate * NumberUtils.toLong(flowerCount)),
                    null);
            try {
                ConfigInfo.save(mActivity, configInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // On the author's own MV the flowers just sent count toward the self limit.
            if (isOwnRingshow() && NumberUtils.toLong(flowerCount) > 0L) {
                selfFlowerCount += NumberUtils.toLong(flowerCount);
            }
        } else if (null != response && "8101".equals(response.returnCode)) {
            if (flowerDialog != null && flowerDialog.isShowing()) {
                flowerDialog.dismiss();
            }
            showCoinShortDialog();
        } else if (null != response && StringUtils.isNotBlank(response.getReturnDesc())) {
            toast(response.getReturnDesc());
        } else {
            toast(timeout ? com.iflytek.phoneshow.R.string.network_timeout
                    : com.iflytek.phoneshow.R.string.network_exception_retry_later);
        }
    }

    /**
     * 构建统计信息
     */
    final RingShowExt buildRingShowExt() {
        // Returns null until the detail and its MV have arrived, and that null is passed on to the
        // statistics; floweramount is the last count sent.
        RingShowExt ringShowExt = null;
        if (null != detailResult && null != detailResult.mRingShow) {
            ringShowExt = new RingShowExt();
            ringShowExt.ringshowid = detailResult.mRingShow.id;
            ringShowExt.ringshowname = detailResult.mRingShow.rsName;
            ringShowExt.ringshowaword = detailResult.mRingShow.content;
            if (null != detailResult.mRingShow.bgImgs && detailResult.mRingShow.bgImgs.size() > 0) {
                ringShowExt.pics = detailResult.mRingShow.getPics();
            }
            ringShowExt.ringno = detailResult.mRingShow.wkNo;
            ringShowExt.ringname = detailResult.mRingShow.rsName;
            ringShowExt.ringfromtype = detailResult.mRingShow.wkSrc;
            if (null != detailResult.mAuthor) {
                ringShowExt.showerid = detailResult.mAuthor.mUserId;
                ringShowExt.showername = detailResult.mAuthor.mUserName;
                ringShowExt.showersex = detailResult.mAuthor.mSex;
                ringShowExt.showersmallimgurl = detailResult.mAuthor.mUserPic;
            }

            ringShowExt.showerphonemodel = detailResult.mRingShow.phoneDes;
            ringShowExt.showerlocation = detailResult.mRingShow.loc;

            ringShowExt.labelids = detailResult.mRingShow.getLabelsStr();
            ringShowExt.activityid = activityId;
            ringShowExt.floweramount = flowerCount;
            ringShowExt.fromtype = fromType;
            ringShowExt.ringshowcreatedtime = detailResult.mRingShow.createTime;
        }

        return ringShowExt;
    }

    /**
     * 构建简化的统计信息
     */
    final RingShowSimpleExt buildRingShowSimpleExt() {
        // Smaller statistics payload with ids, names, activity and author; also null before the
        // detail arrives.
        RingShowSimpleExt ringshowSimpleExt = null;
        if (null != detailResult && null != detailResult.mRingShow) {
            ringshowSimpleExt = new RingShowSimpleExt();
            ringshowSimpleExt.id = detailResult.mRingShow.id;
            ringshowSimpleExt.name = detailResult.mRingShow.rsName;
            ringshowSimpleExt.wkNo = detailResult.mRingShow.wkNo;
            ringshowSimpleExt.wkName = detailResult.mRingShow.rsName;
            ringshowSimpleExt.activityid = activityId;

            if (null != detailResult.mAuthor) {
                ringshowSimpleExt.showerid = detailResult.mAuthor.mUserId;
                ringshowSimpleExt.showername = detailResult.mAuthor.mUserName;
                ringshowSimpleExt.showersex = detailResult.mAuthor.mSex;
            }
        }

        return ringshowSimpleExt;
    }

    /**
     * 获取当前评论内容
     *
     * @return 评论内容
     */
    private String currentCommentContent() {
        // Text of the long-pressed comment or reply for the delete statistic; empty when nothing
        // is targeted.
        if (null != replyTarget) {
            if (targetIsComment) {
                return replyTarget.mContent;
            }
            if (null != replyRecomTarget) {
                return replyRecomTarget.mContent;
            }
        }

        return "";
    }

    /**
     * 赠送鲜花后更新赠送列表
     */
    private void handlePresentRecord(Q_Ringshow_Present_Record_Result result) {
        // A successful reply replaces the history and the total. On failure or timeout the history
        // is patched locally: the user's flowers are added to their existing entry or appended,
        // the list is sorted by count descending and the total grows. Example: an entry of "3"
        // with flowerCount "5" becomes "8".
        if (null != result && !result.requestFailed()) {
            if (null != detailResult) {
                detailResult.mHistorys = result.mRecords;
                if (null != ringshowItem) {
                    ringshowItem.flowers = result.mTotal;
                }
                if (commentAdapter != null) {
                    commentAdapter.presentHistories = detailResult.mHistorys;
                    commentAdapter.ringShowItem = ringshowItem;
                    commentAdapter.refreshHistory();
                }

            }
        } else if (null != detailResult) {
            if (detailResult.mHistorys == null) {
                detailResult.mHistorys = new ArrayList<>();
            }
            RingShowPresentHistory history = new RingShowPresentHistory();
            history.num = flowerCount;
            AccountInfo ai = UserInfoManager.getInstance().getConfigInfo().getAccountInfo();
            if (null != ai) {
                history.id = ai.mId;
                history.name = ai.mNickName;
                history.img = ai.mHeadPicUrl;
            }

            boolean replaced = false;
            for (RingShowPresentHistory rsph : detailResult.mHistorys) {
                if (StringUtils.isSameText(history.id, rsph.id)) {
                    rsph.num = String.valueOf(NumberUtils.toLong(rsph.num) + NumberUtils.toLong(history.num));
                    replaced = true;
                    break;
                }
            }

            if (!replaced) {
                detailResult.mHistorys.add(history);
            }

            RingShowPresentHistory.NumDescComparator comparator = new RingShowPresentHistory().new NumDescComparator();
            Collections.sort(detailResult.mHistorys, comparator);

            if (null != ringshowItem) {
                ringshowItem.flowers = String
                        .valueOf(NumberUtils.toLong(ringshowItem.flowers) + NumberUtils.toLong(flowerCount));
            }
            if (commentAdapter != null) {
                commentAdapter.presentHistories = detailResult.mHistorys;
                commentAdapter.ringShowItem = ringshowItem;
                commentAdapter.refreshHistory();
            }
        }
    }

    private void showCoinShortDialog() {
        // Sets its listener again on each call and logs a failed stat "34".
        if (coinShortDialog == null) {
            coinShortDialog = new CoinShareDialog(mActivity);
        }

        coinShortDialog.listener = new CoinInsufficientListener(this);
        if (!coinShortDialog.isShowing()) {
            coinShortDialog.show();
        }

        analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "34", "0", "金币不够", "", null, 0,
                buildRingShowSimpleExt());
    }

    private void handleMoneyResult(QueryUserMoneyResult result, boolean timedOut) {
        // Stores the balance and the frozen amount, then opens the coin dialog or the count
        // dialog. The rate falls back to 2 locally; money "1" at rate 2 opens the coin dialog.
        if (result != null && result.requestSuccess()) {
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            configInfo.setMoneyCount(result.getMoney(), result.mFreezeMoney);

            try {
                ConfigInfo.save(mActivity, configInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }

            int coinRate = 2;

            QueryConfigsResult qcResult = MyApplication.getInstance().getQueryConfigs();
            if (null != qcResult) {
                coinRate = (int) qcResult.mFlowerCoinRate;
                if (null != qcResult.mDisplayInfo) {
                    selfFlowerLimit = NumberUtils.toInt(qcResult.mDisplayInfo.mSelfFlwLimitCount, 0);
                }
            }
            if (NumberUtils.toInt(result.getMoney(), 0) < coinRate) {
                showCoinShortDialog();
            } else {
                showFlowerDialog(result.getMoney());
            }
        } else {
            toast(timedOut ? com.iflytek.phoneshow.R.string.network_timeout
                    : com.iflytek.phoneshow.R.string.network_exception_retry_later);
        }
    }

    private String flowerLimitTip() {
        // Fills the limit and remaining count into the tip; the remainder is clamped at 0, so a
        // limit of 100 with 120 already given shows 0.
        return String.format(
                mContext.getResources().getString(com.iflytek.ringdiyclient.R.string.ringshow_self_flw_limit_count_tip),
                String.valueOf(selfFlowerLimit),
                String.valueOf(selfFlowerLimit - selfFlowerCount >= 0 ? selfFlowerLimit - selfFlowerCount : 0));
    }

    /**
     * 显示送花对话框
     */
    private void showFlowerDialog(String money) {
        // Checks the author's own limit again, then opens a new count dialog; for the own MV the
        // dialog also gets the limit and the count already given. Exceptions while building or
        // showing it are printed and not rethrown.
        if (isOwnRingshow() && selfFlowerLimit > 0 && selfFlowerCount >= selfFlowerLimit) {
            toast(flowerLimitTip());
        } else {
            try {
                flowerDialog = new FlowerDialog(mActivity, money);

                if (isOwnRingshow()) {
                    flowerDialog.limitEnabled = isOwnRingshow();
                    flowerDialog.maxCount = selfFlowerLimit;
                    flowerDialog.alreadyCount = selfFlowerCount;
                }
                flowerDialog.callback = this;
                if (!flowerDialog.isShowing()) {
                    flowerDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(11)
    private void handleCommentResult(M_Ringshow_Cmt_Result result, StatItem statItem) {
        // A top-level comment goes to index 0 of commentsResult, or into a new result when none
        // exists or the insert fails. A reply becomes a ReComment under replyTarget that names the
        // answered reply's author, else the comment's author. Afterwards the input is emptied, the
        // keyboard closed and the reply targets cleared.
        dismissWaitDialog();
        if (result != null && result.requestSuccess() && !StringUtils.isBlank(result.mId)) {
            if (!isReplyToComment) {
                String id = result.mId;
                CommentItem item = new CommentItem();
                item.mCommentId = id;
                item.mContent = pendingCommentCallback != null ? pendingCommentCallback.text : "";
                item.mCreatedTime = DateUtils.nowDateTime();
                AccountInfo accountInfo = UserInfoManager.getInstance().getConfigInfo().getAccountInfo();
                if (accountInfo != null) {
                    item.mUserId = accountInfo.mId;
                    item.mUserHead = accountInfo.mHeadPicUrl;
                    item.mUserName = accountInfo.mNickName;
                    item.mUserType = accountInfo.mUserType;
                }

                if (null != commentsResult && commentsResult.addItem(0, item)) {
                    refreshCommentList();
                    // Position 1 is the first comment, because position 0 is headerSpacer.
                    commentListView.setSelectionFromTop(1, 0);

                    if (null != commentsResult && commentsResult.hasMore()) {
                        commentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    } else {
                        commentList.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    commentsResult = new Q_Ringshow_Detail_Cmt_Result();
                    commentsResult.mComments = new ArrayList<>();
                    commentsResult.addItem(0, item);
                    setCommentList(commentsResult.mComments, false);
                    refreshCommentList();
                    commentListView.setSelectionFromTop(1, 0);
                }
            } else {
                String id = result.mId;
                ReComment recomment = new ReComment();
                recomment.mCommentId = id;
                recomment.mContent = pendingCommentCallback != null ? pendingCommentCallback.text : "";
                recomment.mCreatedTime = DateUtils.nowDateTime();
                if (null != replyTarget) {
                    recomment.mRootId = replyTarget.mCommentId;
                }
                if (null != replyRecomTarget) { // 回复别人的长评
                    recomment.mCommentedUserId = replyRecomTarget.mUserId;
                    recomment.mCommentedUserName = replyRecomTarget.mUserName;
                    recomment.mCommentedUserType = replyRecomTarget.mUserType;
                } else if (null != replyTarget) { // 回复别人的短评
                    recomment.mCommentedUserId = replyTarget.mUserId;
                    recomment.mCommentedUserName = replyTarget.mUserName;
                    recomment.mCommentedUserType = replyTarget.mUserType;
                }
                AccountInfo accountInfo = UserInfoManager.getInstance().getConfigInfo().getAccountInfo();
                if (accountInfo != null) {
                    recomment.mUserId = accountInfo.mId;
                    recomment.mUserHead = accountInfo.mHeadPicUrl;
                    recomment.mUserName = accountInfo.mNickName;
                    recomment.mUserType = accountInfo.mUserType;
                }

                if (null != replyTarget) {
                    replyTarget.addRecom(recomment);
                }

                refreshCommentList();
            }

            RingshowCommentView inputView = commentInputView;
            inputView.editText.setText("");
            inputView.editText.setHint("");
            KeyboardUtils.hideKeyboard(inputView.editText);
            replyTarget = null;
            replyRecomTarget = null;

            resetCommentHint();
            analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "8", "1", "成功",
                    statItem != null ? statItem.type : "", statItem, 0, buildRingShowExt());
        } else {
            // The server's description replaces the default text when present.
            String message = "评论失败了~";
            if (result != null && StringUtils.isNotBlank(result.getReturnDesc())) {
                message = result.getReturnDesc();
            }
            toast(message);
            analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "8", "0",
                    result != null ? result.getReturnDesc() : "评论失败了~", statItem != null ? statItem.type : "",
                    statItem, 0, buildRingShowExt());
        }
    }

    private void handleMoreComments(Q_Ringshow_Detail_Cmt_Result result, boolean timedOut) {
        // Releases the load-more flag and the pull indicator before anything else, so a failed
        // page can be retried.
        mRequestMoreIng = false;
        commentList.onRefreshComplete();
        if (result != null && result.requestSuccess()) {
            // New items are merged into the existing result, and the pull mode follows hasMore.
            commentsResult.merge(result);
            refreshCommentList();
            if (null != commentsResult && commentsResult.hasMore()) {
                commentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                commentList.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            String defaultMsg = mActivity.getResources()
                    .getString(com.iflytek.phoneshow.R.string.network_exception_retry_later);
            String errmsg = result != null && StringUtils.isNotBlank(result.getReturnDesc()) ? result.getReturnDesc()
                    : defaultMsg;
            toast(timedOut ? mActivity.getResources().getString(com.iflytek.phoneshow.R.string.network_timeout)
                    : errmsg);
        }
    }

    private void handleComments(Q_Ringshow_Detail_Cmt_Result result) {
        // Success replaces commentsResult; failure keeps the previous comments and marks the
        // adapter's load as failed. Pull-to-load is enabled only when the kept result says more
        // pages exist.
        dismissWaitDialog();
        if (result != null && result.requestSuccess()) {
            commentsResult = result;
            setCommentList(commentsResult.mComments, false);
        } else if (commentAdapter != null) {
            commentAdapter.loadSucceeded = false;
            refreshCommentList();
        }

        if (null != commentsResult && commentsResult.hasMore()) {
            commentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            commentList.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    private void handleDetailResult(Q_RingShow_Detail_Result result) {
        // A success without an MV means it was deleted: playback stops and the page closes.
        // Otherwise the result becomes the page state, slider and texts are bound again, comments
        // load in the background and autoplay is scheduled on the first load. Failure keeps an
        // item already shown and toasts, or switches to the empty placeholder.
        dismissWaitDialog();
        if (result != null && result.requestSuccess()) {
            if (null == result.mRingShow) {
                Toast.makeText(MyApplication.getInstance(), "该铃声MV已经被作者删除", Toast.LENGTH_LONG).show();
                stopPlaybackOnExit();
                mActivity.finish();
            } else {
                emptyImage.setVisibility(View.GONE);
                if (!detailExpanded) {
                    menuLayout.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                }
                commentList.setVisibility(View.VISIBLE);
                centerLayout.setVisibility(View.VISIBLE);

                detailResult = result;
                ringshowItem = result.mRingShow;
                selfFlowerCount = NumberUtils.toInt(result.mRingShow.sfnum, 0);

                initBgSlider();
                bindDetail();
                loadComments(false);
                if (!detailLoaded) {
                    detailLoaded = true;
                    mUIHandler.sendEmptyMessageDelayed(304, 500L);
                }
                String cuid = UserInfoManager.getInstance().getConfigInfo().getUserId();
                AuthorItem detailAuthor = detailResult.mAuthor;
                // The set-phoneshow entries show for the author or when the MV allows it;
                // otherwise they, the divider and the tip are hidden.
                if (StringUtils.isNotBlank(cuid) && null != detailAuthor
                        && StringUtils.isNotBlank(detailAuthor.mUserId) && cuid.equals(detailAuthor.mUserId)) {
                    setPhoneshowLayout.setVisibility(View.VISIBLE);
                    phoneshowAllowed = true;
                    setPhoneshowFullLayout.setVisibility(View.VISIBLE);
                } else if (ringshowItem.permitSetPhoneShow()) {
                    setPhoneshowLayout.setVisibility(View.VISIBLE);
                    phoneshowAllowed = true;
                    setPhoneshowFullLayout.setVisibility(View.VISIBLE);
                } else {
                    setPhoneshowLayout.setVisibility(View.GONE);
                    phoneshowAllowed = false;
                    setPhoneshowFullLayout.setVisibility(View.GONE);
                    phoneshowTipsView.setVisibility(View.GONE);
                    setPhoneshowLine.setVisibility(View.GONE);
                    phoneshowTipShowing = false;
                }
                // A blank count shows plain text and counts above 9999 become "9999+". Example:
                // "12345" gives "设来电秀(9999+)", with the span from index 4, the opening
                // parenthesis, to the end drawn at 10 sp.
                String csnum = ringshowItem.csnum;
                if (StringUtils.isBlank(csnum)) {
                    csnum = "0";
                }
                if (Integer.parseInt(csnum.trim()) > 9999) {
                    csnum = "9999+";
                }
                if ("0".equals(csnum)) {
                    setPhoneshowText.setText("设来电秀");
                    setPhoneshowFullText.setText("设来电秀");
                } else {
                    String text = "设来电秀(" + csnum.trim() + ")";
                    SpannableString spannable = new SpannableString(text);
                    spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(10.0F, mContext)), 4, text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setPhoneshowText.setText(spannable);

                    String fullText = "(" + csnum.trim() + ")";
                    setPhoneshowFullText.setText(fullText);
                }
            }
        } else {
            if (null != ringshowItem) {
                toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
            } else {
                emptyImage.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                commentList.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                centerLayout.setVisibility(View.GONE);
            }
            setPhoneshowText.setText("设来电秀");
            setPhoneshowFullText.setText("设来电秀");
        }
    }

    private void handleCachedDetail(Q_RingShow_Detail_Result result) {
        // Same as handleDetailResult for the detail that carries its first comments, with no
        // separate comment request; the embedded comments go into a new commentsResult with paging
        // rewritten to 20 per page.
        dismissWaitDialog();
        if (result != null && result.requestSuccess()) {
            if (null == result.mRingShow) {
                Toast.makeText(MyApplication.getInstance(), "该铃声MV已经被作者删除", Toast.LENGTH_LONG).show();
                stopPlaybackOnExit();
                mActivity.finish();
            } else {
                setVisibilityIfChanged(emptyImage, View.GONE);
                setVisibilityIfChanged(commentList, View.VISIBLE);

                if (!detailExpanded) {
                    setVisibilityIfChanged(menuLayout, View.VISIBLE);
                    setVisibilityIfChanged(titleLayout, View.VISIBLE);
                }

                setVisibilityIfChanged(centerLayout, View.VISIBLE);

                detailResult = result;
                ringshowItem = result.mRingShow;
                selfFlowerCount = NumberUtils.toInt(result.mRingShow.sfnum, 0);

                initBgSlider();
                bindDetail();
                if (detailResult.hasComments()) {
                    commentsResult = new Q_Ringshow_Detail_Cmt_Result();
                    commentsResult.merge(result);
                    // Example: total 45 and pageSize 40 with several pages give pageCount 2 plus 1
                    // for the remainder, so 3, pageSize 20 and pageIndex 40 / 20 - 1 = 1, so the
                    // 40 embedded comments count as pages 0 and 1. A single page keeps the
                    // server's values.
                    if (result.pageCount == 1) {
                        commentsResult.pageCount = result.pageCount;
                        commentsResult.total = result.total;
                        commentsResult.pageSize = result.pageSize;
                        commentsResult.pageIndex = result.pageIndex;
                    } else if (result.pageCount > 1) {
                        // 按每页20条重新计算分页
                        commentsResult.pageCount = result.total / 20;
                        if (result.total % 20 > 0) {
                            commentsResult.pageCount++;
                        }
                        commentsResult.total = result.total;
                        commentsResult.pageSize = 20;
                        commentsResult.pageIndex = result.pageSize / 20;
                        if (commentsResult.pageIndex > 0) {
                            commentsResult.pageIndex--;
                        }
                    }

                    // The list is copied, so later inserts and removals on commentsResult leave
                    // detailResult.mComments unchanged.
                    commentsResult.mComments = new ArrayList<>();
                    commentsResult.mComments.addAll(detailResult.mComments);
                    setCommentList(commentsResult.mComments, false);
                    if (null != commentsResult && commentsResult.hasMore()) {
                        commentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    } else {
                        commentList.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
                if (!detailLoaded) {
                    detailLoaded = true;
                    mUIHandler.sendEmptyMessageDelayed(304, 500L);
                }
            }
        } else if (null != ringshowItem) {
            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            commentList.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            centerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackgroundPoolRequestCompleted(BaseResult response, int requestType, String requestId,
            Object userParams) {
        // Only type 145, the follow request, is handled. A successful follow logs stat "21" and
        // posts LeaveWordTipTask to the UI thread; a successful unfollow logs "22"; a failed
        // response takes the error path with error type -1.
        switch (requestType) {
            case 145: // 关注作者
                if (response != null && !response.requestFailed()) {
                    if (detailResult != null && detailResult.mAuthor != null) {
                        if (following) {
                            analyseServerStat(mLoc, detailResult.mAuthor.mUserId, NewStat.OBJTYPE_USER, "21", "1",
                                    "成功", "", null, 0, buildRingShowExt());
                            mUIHandler.post(new LeaveWordTipTask(this));
                            break;
                        }
                        analyseServerStat(mLoc, detailResult.mAuthor.mUserId, NewStat.OBJTYPE_USER, "22", "1", "成功",
                                "", null, 0, buildRingShowExt());
                    }
                    break;
                }
                onBackgroundPoolRequestError(-1, requestType, requestId, userParams);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onBackgroundPoolRequestError(int errorType, int requestType, String requestId,
            Object userParams) {
        // Moves error handling to the UI thread through MessageDispatchTask, carrying the request
        // type, id and user params.
        mUIHandler.post(new MessageDispatchTask(this, requestType, requestId, userParams));
    }

    @Override
    public final void onDownloadRingring(String response) {
        // Each download callback here moves to the UI thread with runOnUiThread before it touches
        // views.
        mActivity.runOnUiThread(new SetResultTask(this, response));
    }

    @Override
    public final void onDownloadStarted(WebMusicItem item) {
        mActivity.runOnUiThread(new RefreshAdapterTask(this));
    }

    @Override
    public final void onProgress(WebMusicItem item) {
        if (null != item && null != mActivity) {
            int currentLength = item.getCurrentDownloadingSize();
            int fileLength = item.getFileLength();
            // Logs the downloaded and total size for each progress event.
            LogUtil.logError("liangma", "下载进度：" + currentLength + " / " + fileLength);
            mActivity.runOnUiThread(new ProgressUpdateTask(this, currentLength, fileLength));
        }
    }

    @Override
    public final void onError(boolean error) {
        mActivity.runOnUiThread(new DownloadResultTask(this, error));
    }

    @Override
    public final void onSdcardSpaceError() {
        mActivity.runOnUiThread(new DetailStatErrorTaskSix(this));
    }

    @Override
    public final void onSdcardInvalid() {
        mActivity.runOnUiThread(new DetailStatErrorTaskSeven(this));
    }

    @Override
    public final void onDownloadCompleted() {
        // Skipped when no activity is attached.
        if (null != mActivity) {
            mActivity.runOnUiThread(new DownloadCompletedTask(this));
        }
    }

    @Override
    public final void onDialogPlayStart() {
        // Treats the page's ring as stopped by the user, so onPlayerStopped resets the bar to 0,
        // and redraws the comment list.
        userStopped = true;
        onPlayerStopped();
        if (null != commentAdapter) {
            refreshCommentList();
        }
    }

    @Override
    protected final void onPlayerStarted() {
        // Category -2 is the one playRing uses for this page's ring: controls switch to playing
        // and a new ProgressTimer starts with the player's duration. Any other item playing hides
        // the controls and clears the bar; the old timer is stopped first in both cases.
        super.onPlayerStarted();
        if (null != progressTimer) {
            progressTimer.stop();
        }
        if (mCurPlayCategory == -2) {
            userStopped = false;
            setPlayControlsVisible(true);
            playButton.setVisibility(View.GONE);

            progressTimer = new ProgressTimer();
            playDuration = getPlayer().getDuration();
            progressTimer.start(playDuration);
        } else {
            if (progressTimer != null) {
                progressTimer.stop();
                progressTimer = null;
            }
            setPlayControlsVisible(false);
            playProgress.setProgress(0);
        }
    }

    @Override
    protected final void onPlayerStopped() {
        // Handles stops of this page's ring only: it stops the timer, restores the play button and
        // collapses the image area. A natural end shows a full bar until message 302 clears it 200
        // ms later; a user stop clears it at once.
        super.onPlayerStopped();
        if (mCurPlayCategory == -2) {
            if (progressTimer != null) {
                progressTimer.stop();
                progressTimer = null;
            }
            setPlayControlsVisible(false);
            collapseDetail();

            if (!userStopped) {
                playProgress.setProgress(1000); // 播放完毕时进度条走满
                mUIHandler.sendEmptyMessageDelayed(302, 200L);
            } else {
                playProgress.setProgress(0);
            }
        }
    }

    @Override
    protected final void onPlayerError(String errorMsg) {
        // Same cleanup as a stop for this page's ring, but the bar goes straight back to 0.
        super.onPlayerError(errorMsg);

        if (mCurPlayCategory == -2) {
            if (progressTimer != null) {
                progressTimer.stop();
                progressTimer = null;
            }
            setPlayControlsVisible(false);
            collapseDetail();
            playProgress.setProgress(0);
        }
    }

    @Override
    public final void onClickNotificationPlay() {
        // Plays from the notification only when the notification belongs to this page and the ring
        // is playable and actually starts.
        if (null != mCurNotificationRingItem && "ringshowdetail".equals(mCurNotificationRingItem.key)) {
            RingResItem ringResItem = detailResult.mRingRes;
            if (ringResItem != null && ringResItem.hasPlayUrl() && playOrStop(ringResItem, -2, -2) == 1) {
                mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("ringshowdetail",
                        ringResItem.getId(), ringResItem.getTitle(), ringResItem.mSinger, ringResItem);
                RingPlayAtNotificationManager.getInstance(mContext).playImmediately(mCurNotificationRingItem);
                if (mCurPlayItem != null && mCurPlayItem instanceof NetMusicItem) {
                    setPlayControlsVisible(true);
                }
            }
        }
    }

    @Override
    public final void onSetColorRing() {
        // Needs a playable ring; otherwise shows the removed-ring message.
        if (null != detailResult && null != detailResult.mRingRes && detailResult.mRingRes.hasPlayUrl()) {
            setColorRing(detailResult.mRingRes, false, 0);
        } else {
            toast("抱歉，MV配的铃声被原作者删除了");
        }
    }

    @Override
    public final void onSetLocalRing() {
        // The local-ring option reuses downloadRing with the user flag off.
        downloadRing(false);
    }

    @Override
    public final void onDownload() {
        // The download option marks the download as user-initiated.
        downloadRing(true);
    }

    @Override
    public final void onStore() {
        toggleLike();
    }

    @Override
    public final void onDownloadControlClick() {
        // Toggles the download: cancelling sets adapter state 2, starting sets state 1.
        if (isDownloading()) {
            cancelDownload();
            if (commentAdapter != null) {
                commentAdapter.setDownloadState(2);
            }
        } else {
            startDownload();
            if (commentAdapter != null) {
                commentAdapter.setDownloadState(1);
            }
        }
    }

    @Override
    public final void onCommentLongClick(View view, int position, CommentItem item) {
        // Records the pressed comment and position for a later delete. The popup appears only for
        // the comment's author or the MV's author, 50 pixels left of the row's center and 50 above
        // its top: a 1080-wide row at (0, 1500) places it at (490, 1450). targetIsComment becomes
        // true even when no popup shows.
        replyTarget = item;
        commentPosition = position;
        String cuid = UserInfoManager.getInstance().getConfigInfo().getUserId();
        AuthorItem detailAuthor = detailResult.mAuthor;
        if (null != detailAuthor && !StringUtils.isBlank(detailAuthor.mUserId)
                && (item.mUserId.equals(cuid) || detailAuthor.mUserId.equals(cuid))) {
            showCommentPopup(1, item, null);
            if (actionPopup.isShowing()) {
                actionPopup.dismiss();
            } else {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                actionPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + (view.getWidth() / 2 - 50),
                        location[1] - 50);
            }
        }
        targetIsComment = true;
    }

    @Override
    public final void onReCommentLongClick(View view, int position, CommentItem replyInfo, ReComment recomment) {
        // Same as onCommentLongClick for a reply; it also clears commentEnabled so the click that
        // ends this press is ignored.
        replyTarget = replyInfo;
        replyRecomTarget = recomment;
        commentPosition = position;
        // 长按后的下一次点击不作处理
        commentEnabled = false;
        String cuid = UserInfoManager.getInstance().getConfigInfo().getUserId();
        AuthorItem detailAuthor = detailResult.mAuthor;
        if (null != detailAuthor && !StringUtils.isBlank(detailAuthor.mUserId)
                && (recomment.mUserId.equals(cuid) || detailAuthor.mUserId.equals(cuid))) {
            showCommentPopup(2, replyInfo, recomment);
            if (actionPopup.isShowing()) {
                actionPopup.dismiss();
            } else {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                actionPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + (view.getWidth() / 2 - 50),
                        location[1] - 50);
            }
        }
        targetIsComment = false;
    }

    private void showCommentPopup(int type, CommentItem reply, ReComment recomment) {
        // Builds a new popup on each call, binding the given target to its delete button. It has a
        // background and is outside-touchable, so a touch outside dismisses it; the final
        // ColorDrawable 0xb00000 has alpha byte 0x00, making the background fully transparent.
        View mPopView = View.inflate(mContext, com.iflytek.ringdiyclient.R.layout.popup, null);
        // The popup is created non-focusable and made focusable below.
        actionPopup = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        actionPopup.setBackgroundDrawable(new BitmapDrawable());
        actionPopup.setOutsideTouchable(true);
        actionPopup.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb00000);
        actionPopup.setBackgroundDrawable(dw);
        ((ImageView) mPopView.findViewById(com.iflytek.ringdiyclient.R.id.img_pop))
                .setOnClickListener(new CommentDeleteClickListener(this, type, reply, recomment));
    }

    /**
     * 收藏/取消收藏
     */
    private void toggleLike() {
        // Sends store or cancel depending on whether the user already likes the MV; logged-out
        // users go to login with code 204. The reply comes back as 289 or 290.
        if (null != detailResult && null != detailResult.mRingShow) {
            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
            if (configInfo.isLogin()) {
                ParserProtocol request;
                if (!detailResult.mRingShow.isUserLike()) {
                    request = new StoreRingShowRequest(configInfo.getUserId(), detailResult.mRingShow.id);
                } else {
                    request = new CancelStoredRingShowRequest(configInfo.getUserId(), detailResult.mRingShow.id);
                }
                ResponseHandler.execute(request, this).start();
                showWaitDialog(30000, true, request.requestType);
            } else {
                requireLogin(204);
            }
        }
    }

    /**
     * 处理收藏和取消收藏的应答
     */
    private void handleLikeResult(BaseResult result, StatItem statItem, boolean store, boolean timedOut) {
        // Success updates the local like flag and the red-point helper. Return code 200002 shows
        // the server's own text, other failures a fixed message; a null result means a network
        // failure or timeout.
        dismissWaitDialog();
        if (null == result) {
            toast(timedOut ? com.iflytek.phoneshow.R.string.network_timeout
                    : com.iflytek.phoneshow.R.string.network_exception_retry_later);
        } else if (store) {
            if (result.requestSuccess()) {
                if (null != detailResult && null != detailResult.mRingShow) {
                    detailResult.mRingShow.isUserLike = "1";
                }

                toast(com.iflytek.ringdiyclient.R.string.store_success);

                RedPointHelper.getInstance().adjustShowLock(true);
                RedPointHelper.getInstance().setCallShowVisible(true);

                analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "6", "1", "成功", "", statItem, 0,
                        buildRingShowExt());
            } else {
                if ("200002".equals(result.getReturnCode())) {
                    toast(result.getReturnDesc());
                } else {
                    toast(com.iflytek.ringdiyclient.R.string.store_failed);
                }

                analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "6", "0", result.getReturnDesc(), "",
                        statItem, 0, buildRingShowExt());
            }
        } else if (result.requestSuccess()) {
            if (null != detailResult && null != detailResult.mRingShow) {
                detailResult.mRingShow.isUserLike = "0";
            }

            toast(com.iflytek.ringdiyclient.R.string.store_cancel_success);

            RedPointHelper.getInstance().adjustShowLock(false);
            RedPointHelper.getInstance().setCallShowVisible(false);

            analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "7", "1", "成功", "", statItem, 0,
                    buildRingShowExt());
        } else {
            if ("200002".equals(result.getReturnCode())) {
                toast(result.getReturnDesc());
            } else {
                toast(com.iflytek.ringdiyclient.R.string.store_cancel_failed);
            }

            analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "7", "0", result.getReturnDesc(), "", statItem,
                    0, buildRingShowExt());
        }
    }

    @Override
    public final void onDelete() {
        // Asks for confirmation before deleting; the dialog is created once and its listener
        // replaced on each call.
        if (deleteDialog == null) {
            deleteDialog = new AskDialog(mActivity,
                    mActivity.getString(com.iflytek.ringdiyclient.R.string.ringshow_delete_tip), null, "确定", null,
                    false);
        }

        deleteDialog.setListener(new ConfirmDialogListener(this));
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }

        analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "10", 0, buildRingShowSimpleExt());
    }

    @Override
    public final void onSetOthersVisible() {
        // A private MV is sent "1","1", a public one "2","2"; handlePrivacyResult writes the same
        // values into priv and setcs on success.
        if (null != detailResult && null != detailResult.mRingShow) {
            SetRingShowCommunityRequest request;
            if (detailResult.mRingShow.isPrivate()) {
                request = new SetRingShowCommunityRequest(detailResult.mRingShow.id, "1", "1");
            } else {
                request = new SetRingShowCommunityRequest(detailResult.mRingShow.id, "2", "2");
            }
            ResponseHandler.execute(request, this).start();
            showWaitDialog(30000, true, request.requestType);
        }
    }

    /**
     * 处理是否公开的返回数据
     */
    private void handlePrivacyResult(BaseResult result, StatItem statItem, boolean timedOut) {
        // On success it copies the requested state into priv and setcs, choosing the direction
        // from isPrivate, which has not changed yet; return code 2010 shows the deleted-by-author
        // message.
        dismissWaitDialog();
        if (null == result) {
            toast(timedOut ? com.iflytek.phoneshow.R.string.network_timeout
                    : com.iflytek.phoneshow.R.string.network_exception_retry_later);
        } else if (result.requestSuccess()) {
            if (null != detailResult && null != detailResult.mRingShow) {
                if (detailResult.mRingShow.isPrivate()) {
                    detailResult.mRingShow.priv = "1";
                    detailResult.mRingShow.setcs = "1";
                    toast(com.iflytek.ringdiyclient.R.string.everyone_visible_success);

                    analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "56", "1", "成功", "", statItem, 0,
                            buildRingShowSimpleExt());
                } else {
                    detailResult.mRingShow.priv = "2";
                    detailResult.mRingShow.setcs = "2";
                    toast(com.iflytek.ringdiyclient.R.string.only_author_visible_success);

                    analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "57", "1", "成功", "", statItem, 0,
                            buildRingShowSimpleExt());
                }
            }
        } else if ("2010".equals(result.getReturnCode())) {
            toast(com.iflytek.ringdiyclient.R.string.mv_deleted_byauthor);
        } else if (detailResult.mRingShow.isPrivate()) {
            toast(com.iflytek.ringdiyclient.R.string.everyone_visible_falid);

            analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "56", "0", result.getReturnDesc(), "", statItem,
                    0, buildRingShowExt());
        } else {
            toast(com.iflytek.ringdiyclient.R.string.only_author_visible_falid);

            analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "57", "0", result.getReturnDesc(), "", statItem,
                    0, buildRingShowExt());
        }
    }

    @Override
    public final void onSetPhoneShowPermission() {
        // Permission granted sends "2", permission not granted sends "1"; handleSetPhoneshowResult
        // stores the same value in setcs on success.
        if (null != detailResult && null != detailResult.mRingShow) {
            SetRingShowPrivacyRequest request;
            if (detailResult.mRingShow.permitSetPhoneShow()) {
                request = new SetRingShowPrivacyRequest(detailResult.mRingShow.id, "1", "2");
            } else {
                request = new SetRingShowPrivacyRequest(detailResult.mRingShow.id, "1", "1");
            }
            ResponseHandler.execute(request, this).start();
            showWaitDialog(30000, true, request.requestType);
        }
    }

    /**
     * 处理是否允许来电秀的返回数据
     */
    private void handleSetPhoneshowResult(BaseResult result, StatItem statItem, boolean timedOut) {
        // On success it reads the old permission to choose the new setcs value and message; on
        // failure, return code 2010 shows the deleted-by-author text and other codes report which
        // direction failed.
        dismissWaitDialog();
        if (null == result) {
            toast(timedOut ? com.iflytek.phoneshow.R.string.network_timeout
                    : com.iflytek.phoneshow.R.string.network_exception_retry_later);
        } else if (result.requestSuccess()) {
            if (null != detailResult && null != detailResult.mRingShow) {
                if (detailResult.mRingShow.permitSetPhoneShow()) {
                    detailResult.mRingShow.setcs = "2";
                    toast(com.iflytek.ringdiyclient.R.string.other_cannot_set_success);

                    analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "59", "1", "成功", "", statItem, 0,
                            buildRingShowSimpleExt());
                } else {
                    detailResult.mRingShow.setcs = "1";
                    toast(com.iflytek.ringdiyclient.R.string.other_can_set_success);

                    analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "58", "1", "成功", "", statItem, 0,
                            buildRingShowSimpleExt());
                }
            }
        } else {
            if ("2010".equals(result.getReturnCode())) {
                toast(com.iflytek.ringdiyclient.R.string.mv_deleted_byauthor);
            } else if (detailResult.mRingShow.permitSetPhoneShow()) {
                toast(com.iflytek.ringdiyclient.R.string.other_cannot_set_falid);

                analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "59", "0", result.getReturnDesc(), "",
                        statItem, 0, buildRingShowExt());
            } else {
                toast(com.iflytek.ringdiyclient.R.string.other_can_set_falid);

                analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "58", "0", result.getReturnDesc(), "",
                        statItem, 0, buildRingShowExt());
            }

            analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "6", "0", result.getReturnDesc(), "", statItem,
                    0, buildRingShowExt());
        }
    }

    private void handleDeleteResult(BaseResult result, boolean timedOut) {
        // On success it returns the flower count and a deleted flag to the caller and closes the
        // page; failures show the server text or a network message.
        dismissWaitDialog();
        if (null != result && result.requestSuccess()) {
            Toast.makeText(MyApplication.getInstance(), "已删除", Toast.LENGTH_LONG).show();
            analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "10", "1", "成功", "", null, 0,
                    buildRingShowExt());
            if (null != detailResult && null != detailResult.mRingShow) {
                Intent intent = new Intent();
                intent.putExtra("ringshow_flowers", detailResult.mRingShow.flowers);
                intent.putExtra("ringshow_delete_result_ok", true);
                mActivity.setResult(Activity.RESULT_OK, intent);
            }
            mActivity.finish();
        } else {
            if (null != result && StringUtils.isNotBlank(result.getReturnDesc())) {
                toast(result.getReturnDesc());
            } else {
                toast(timedOut ? com.iflytek.phoneshow.R.string.network_timeout
                        : com.iflytek.phoneshow.R.string.network_exception_retry_later);
            }

            analyseServerStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "10", "0", "失败", "", null, 0,
                    buildRingShowExt());
        }

    }

    private void handleCommentDeleteResult(BaseResult result, boolean timedOut) {
        // Removes the row picked by the last long press: a top-level comment at commentPosition in
        // commentsResult, or the reply at that position under replyTarget.
        dismissWaitDialog();
        if (null != result && result.requestSuccess()) {
            Toast.makeText(MyApplication.getInstance(), "已删除", Toast.LENGTH_LONG).show();
            if (targetIsComment) {
                commentsResult.removeItem(commentPosition);
            } else if (null != replyTarget) {
                replyTarget.removeRecom(commentPosition);
            }

            refreshCommentList();

            analyseServerStat(mLoc, currentCommentContent(), NewStat.OBJTYPE_RINGSHOW_CMT, "10", "1", "成功", "", null,
                    0, null);
        } else {
            if (null != result && StringUtils.isNotBlank(result.getReturnDesc())) {
                toast(result.getReturnDesc());
            } else {
                toast(timedOut ? com.iflytek.phoneshow.R.string.network_timeout
                        : com.iflytek.phoneshow.R.string.network_exception_retry_later);
            }

            analyseServerStat(mLoc, currentCommentContent(), NewStat.OBJTYPE_RINGSHOW_CMT, "10", "0", "失败", "", null,
                    0, null);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first collapses an expanded image area and consumes the key; the next back runs
        // exitDetail and returns false, leaving default back handling to run.
        if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_DOWN == event.getAction()) {
            if (detailExpanded) {
                collapseDetail();
                return true;
            }
            exitDetail();
        }
        return false;
    }

    private void exitDetail() {
        // Removes pending UI messages so a delayed 304 or 306 cannot run after leaving. With a
        // detail, the result carries flowers, like, privacy and phoneshow flags and the activity
        // finishes; playback stops in either case.
        mUIHandler.removeCallbacksAndMessages(null);
        if (null != detailResult && null != detailResult.mRingShow) {
            Intent intent = new Intent();
            if (StringUtils.isNotBlank(detailResult.mRingShow.flowers)) {
                intent.putExtra("ringshow_flowers", detailResult.mRingShow.flowers);
            }
            intent.putExtra("ringshow_stored", detailResult.mRingShow.isUserLike());
            intent.putExtra("ringshow_isprivate_result_ok", detailResult.mRingShow.isPrivate());
            intent.putExtra("ringshow_cansetphoneshow_result_ok", detailResult.mRingShow.permitSetPhoneShow());
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
        stopPlaybackOnExit();
        analyseUserOptStat(mLoc, mLocId, NewStat.OBJTYPE_RINGSHOW, "15", 0, null);
    }

    private void stopPlaybackOnExit() {
        // Marks the stop as made by the user, then stops the player and flags the notification.
        userStopped = true;
        stopPlayer2();
        setPlayNotifiExitSecPgFlag();
    }

    @Override
    public final void onDestroy() {
        // Tears down the share pane, timer, slider, pending messages, download and playback, then
        // cancels outstanding requests tagged with -1 and each listed type before the base
        // teardown.
        if (null != shareDialog) {
            shareDialog.dismissPane();
        }
        if (null != progressTimer) {
            progressTimer.stop();
            progressTimer = null;
        }
        if (null != bgImageSlider) {
            bgImageSlider.stopFlipping();
        }
        ringshowFlipper.bringChildToFront(ringshowFlipper.getFocusedChild());
        mUIHandler.removeCallbacksAndMessages(null);
        cancelDownload();
        stopPlaybackOnExit();

        VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(276));
        VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(277));
        VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(278));
        VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(279));
        VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(202));
        VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(284));
        VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(282));
        VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(285));
        VolleyRequests.cancelAllByTags(Integer.valueOf(-1), Integer.valueOf(294));
        super.onDestroy();
    }

    final void setCenterTranslation(int offset) {
        // While detailShowing is set, the translation is posted to the UI handler; otherwise it is
        // applied directly.
        if (detailShowing) {
            // Example: an offset of -200 moves the center layout up by 200 pixels.
            mUIHandler.post(new LayoutOffsetTask(this, offset));
        } else {
            centerLayout.setTranslationY(offset);
        }
    }

    /**
     * 播放进度更新的定时器
     */
    public final class ProgressTimer {
        /**
         * Each start creates a new Timer with its own thread; stop cancels it.
         */
        protected Timer timer;
        protected TimerTask timerTask;
        /**
         * Reset to 0 by each start.
         */
        int tickCount;
        /**
         * Holds the value passed to start, which onPlayerStarted supplies as the track duration.
         */
        protected int progress = 0;
        protected int interval = 1000;
        /**
         * Back-reference to the outer entity, passed to CountdownTimerTask through this timer.
         */
        final RingShowDetailViewEntity fragment = RingShowDetailViewEntity.this;

        /**
         * Stops a second start from creating another Timer while one is running.
         */
        private boolean running = false;

        /**
         * Cancels the task and the timer and lets start run again; repeated calls do nothing
         * further.
         */
        public final void stop() {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            running = false;
        }

        public final void start(int startProgress) {
            // Ignored while already running; otherwise resets tickCount and schedules the task at
            // once and then every 100 ms.
            if (!running) {
                running = true;
                tickCount = 0;
                interval = 100; // 每0.1s更新一次播放进度
                progress = startProgress;
                timer = new Timer();
                timerTask = new CountdownTimerTask(this);
                timer.schedule(timerTask, 0L, interval);
            }
        }
    }

    /**
     * Play bookkeeping that onActivityResult reads back, casting mCurPlayDetailData to this type
     * to get its ring.
     */
    private final class RingShowPlayDetailData extends BaseBLIVFragment.PlayDetailData {
        private RingResItem ringResItem;

        protected RingShowPlayDetailData() {
            // All base fields start as zero or null.
            super(0, 0, null, null);
        }
    }
}
