/*
 * Runs a ringtone checkup dialog. It fetches a score, tip and image for the user's ringtone. While
 * it waits, it spins two rings in opposite directions and counts a score upward. It then opens a
 * report with playback, sharing and a change-ring page held in a ViewFlipper. startCheck chooses
 * where the result comes from: a cached result, a history request when a phone ring was set since
 * the last check, or a fresh checkup request; every request made here reports back through
 * CheckResponseListener, which branches on the request type. Progress, readiness and image state
 * sit in package-private fields that the handler, animation and image listeners, timer task and
 * static helper methods read and write. show2 must build the views before any view field is used,
 * and release, reached through onDialogDismissed, undoes the receiver, pending requests, playback
 * and change-ring page.
 */
package com.iflytek.control.dialog;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheCleaner;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.AnimationFactory;
import com.iflytek.control.CircularProgressDrawable;
import com.iflytek.control.PlayButton;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringcheckup.RingCheckProtocol;
import com.iflytek.http.protocol.ringcheckup.RingCheckResult;
import com.iflytek.http.protocol.sethisandcheckring.SetHistoryCheckProtocol;
import com.iflytek.http.protocol.sethisandcheckring.SetHistoryCheckResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.minetab.MineTabFragment;
import com.iflytek.ui.helper.RingCheckCacheData;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.ui.viewentity.RingCheckChangeRingEntity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 铃声体检弹窗
 * 
 * @see RingCheckupDialog#show2()
 */
@TargetApi(11)
public final class RingCheckupDialog implements View.OnClickListener,
        RingCheckChangeRingEntity.OnRingCheckChangeRingListener {

    /** 分数圆环动画时间 */
    private static final int ANIMATION_CHANGE_RING = 3600;

    /** 体检进度的最小值 */
    private static final int MIN_PROGRESS = 0;

    /** 体检布局 */
    private View checkupLayout;
    /** 网络错误布局 */
    private View networkErrorLayout;
    /** 点击重试 */
    private View networkErrorRetry;
    /** 铃声体检view布局 */
    private View checkingLayout;
    /** 体检布局背景 */
    private View topLayout;
    /** 体检动画布局 */
    private View animLayout;
    /** 内圈旋转动画视图 */
    private View animIn;
    /** 外圈旋转动画视图 */
    private View animOut;
    /** 体检分数容器布局 */
    private View scoreLayout;
    /** 体检分数 */
    TextView scoreText;
    /** 体检分数提示 */
    private View scoreTip;
    /** 体检状态 */
    View healthTip;
    /** 重试按钮 */
    private View retryButton;
    /** 大图容器布局 */
    private View imgLayout;
    /** 大图 */
    SimpleDraweeView ringImage;
    /** 大图的loading图片 */
    View loadingImage;
    /** 测评报告容器布局 */
    private View createReportLayout;
    /** 体检信息的容器布局 */
    View checkingInfoLayout;
    /** 体检信息 */
    TextView checkingTip;
    /** 体检的铃声名字 */
    TextView checkingRingName;
    /** 查看测评报告的按钮布局 */
    View getReportLayout;
    /** 评测报告布局 */
    private View reportLayout;
    /** 评测报告的分数布局容器 */
    View reportScoreLayout;
    /** 评测报告分数进度的控件 */
    private ImageView reportScoreAnim;
    /** 评测报告的分数控件 */
    TextView reportScore;
    /** 操作布局容器 */
    private View optLayout;
    /** 评测报告的提示控件 */
    TextView reportTip;
    /** 播放试听容器布局 */
    private View playLayout;
    /** 播放按钮 */
    private PlayButton playButton;
    /** 评测报告的铃声名字的控件 */
    private TextView reportRingName;
    /** 换铃的容器布局 */
    private View changeRingLayout;
    /** 换铃的文字控件 */
    private TextView changeRingText;
    /** 换铃提示 */
    private View changeRingTip;
    /** 分享按钮 */
    private View shareButton;
    /** 操作栏的分割线 */
    private View optLine;
    /** 关闭按钮 */
    private View closeButton;

    /** 铃声体检的弹窗 */
    KeyBackDialog dialog;
    /** 体检页与换铃页的切换 */
    ViewFlipper flipper;

    /**
     * Must be an AnimationActivity by the time show2 runs, because it is cast to that type for the
     * change-ring page; it also supplies resources, preferences, toasts and stat events.
     */
    Context context;

    /** 音频信息 */
    AudioInfo audioInfo;
    /** 更换铃声的变化对象 */
    RingCheckChangeRingEntity changeRingEntity;
    /** 换铃页面的View */
    private View changeRingView;

    /** 铃声体检信息实体 */
    RingCheckResult checkResult;
    /** 设置铃声体检信息实体 */
    SetHistoryCheckResult historyResult;
    /** 正在播放的文件信息 */
    private PlayableItem playingItem;
    /** 铃声的音频地址 */
    String audioUrl;
    /** 分享时传递的地址 */
    String cachedAudioUrl;
    /** 分享弹窗 */
    private AudioShareDialog shareDialog;
    /** 换铃后设置的铃声 */
    private RingResItem ringItem;
    /** 分享辅助对象 */
    private ShareLoginHelper shareHelper;
    /** 铃声体检的进度评分对象 */
    private Drawable progressDrawable;
    /** 统计用的来源路径 */
    private String statSuffix;
    /** 弹窗监听对象 */
    private DialogListener listener;
    /** 广播事件接受者 */
    PlayerEventReceiver playerReceiver = null;
    /** 计时器 */
    ProgressTimer timerHolder;

    /** 主线程消息 */
    Handler handler = new CheckupHandler(this);

    /** 体检开始时执行的任务 */
    private Runnable statusRunnable = new AudioInfoLoader(this);

    /** 请求起始时间 */
    private long requestStartTime;

    /** 体检进度 */
    int checkProgress = 0;
    /** 是否准备好 */
    boolean reportReady = false;
    /** 标志位：是否放大 */
    boolean zoomedIn = false;
    /**
     * Address of the picture the report currently shows; showResult2 sets it, onImageReady
     * replaces it after a ring change, and showHistoryReport loads it into ringImage again.
     */
    String imageUrl = null;
    /**
     * Image address of the latest accepted history result, held here until onImageReady copies it
     * into imageUrl.
     */
    String pendingImageUrl = null;

    /**
     * True only while the result spin has ended and the report is not ready yet; showResultView
     * reads it to decide whether to reveal the report button, and resetCheckUi and showGetReport
     * clear it.
     */
    boolean waitingReport = false;

    /** 换铃状态 */
    int changeRingState = 0;

    /**
     * Set as soon as an accepted history result starts loading its image, and cleared when the
     * change-ring page opens; while it is true and historyResult is set, later history replies are
     * not applied, and showHistoryReport needs it before it shows anything.
     */
    boolean imageLoaded = false;

    /** 大圆和小圆的大小 */
    private int circleSizePx;
    /**
     * Pixel sizes of the large and small circle, converted once in the constructor from 300 dp and
     * 250 dp.
     */
    private int circleSizeSmallPx;

    /**
     * 构造铃声体检弹窗并注册播放事件广播
     *
     * @param context
     * @param shareHelper
     */
    public RingCheckupDialog(Context context, ShareLoginHelper shareHelper) {
        this.context = context;
        this.listener = null;
        this.shareHelper = shareHelper;
        circleSizePx = DensityUtils.dipToPx(300, context);
        circleSizeSmallPx = DensityUtils.dipToPx(250, context);
        // The constructor registers the receiver at once; show2 calls this again, and the call
        // does nothing while the receiver is still set.
        registerPlayerReceiver();
    }

    /**
     * 注册播放事件广播
     */
    private void registerPlayerReceiver() {
        // The null check makes repeated calls harmless; release unregisters and nulls the field,
        // so a later show2 registers a fresh receiver.
        if (playerReceiver == null) {
            playerReceiver = new PlayerEventReceiver();
            IntentFilter fliter = new IntentFilter();
            // These are local broadcasts, so only senders in this app process reach the receiver;
            // the filter covers every action PlayerEventReceiver compares against.
            fliter.addAction("com.iflytek.ringdiy.requesturl.start");
            fliter.addAction("com.iflytek.ringdiy.requesturl.end");

            fliter.addAction("com.iflytek.ringdiy.playstatechanged");
            fliter.addAction("com.iflytek.ringdiy.playbackcomplete");
            fliter.addAction("com.iflytek.ringdiy.playbackprepare");
            fliter.addAction("com.iflytek.ringdiy.playbackerror");
            fliter.addAction("com.iflytek.ringdiy.volchenged");
            fliter.addAction("com.iflytek.ringdiy.buffering");
            fliter.addAction("com.iflytek.ringdiy.streamdata_end");
            LocalBroadcastManager.getInstance(this.context).registerReceiver(playerReceiver, fliter);
        }
    }

    /**
     * 设置铃声记录
     *
     * @param context
     * @param id
     * @param url
     */
    public static void saveSetPhoneRing(Context context, String name, String id, String url, boolean history) {
        // The name, id and url keys live in one private preferences file, which getSetPhoneRingId
        // and the share branch of onClick also read.
        SharedPreferences preferences = context.getSharedPreferences("set_phonering_info", Context.MODE_PRIVATE);
        if (StringUtils.isNotBlank(name)) {
            // Only the last extension is cut, and only when the dot is not the first character:
            // "rain.mp3" becomes "rain", "a.b.mp3" becomes "a.b", and ".mp3" stays as it is.
            int dotIndex = name.lastIndexOf('.');
            if (dotIndex > 0) {
                name = name.substring(0, dotIndex);
            }
        }
        // With history set, a cached checkup result is flagged as having a new phone ring only
        // when the stripped name differs from the stored one, so saving the same ring twice leaves
        // the flag alone; the next startCheck then takes the history-request path.
        if (history) {
            RingCheckCacheData data = CacheForEverHelper.loadRingCheckData();
            if (null != data) {
                String preName = preferences.getString("set_phonering_name", "");
                if (!preName.equals(name)) {
                    data.mHasSetPhone = true;
                    CacheForEverHelper.saveRingCheckData(data);
                }
            }
        }
        // commit writes synchronously, and all three values are written whether or not history is
        // set.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("set_phonering_name", name);
        editor.putString("set_phonering_id", id);
        editor.putString("set_phonering_url", url);
        editor.commit();
    }

    /**
     * Returns the stored id only when the stored, extension-stripped name equals the argument
     * exactly; a mismatch or a null name gives null, and matching names with no saved id give "".
     */
    public static String getSetPhoneRingId(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("set_phonering_info", Context.MODE_PRIVATE);
        String id = preferences.getString("set_phonering_id", "");
        String preName = preferences.getString("set_phonering_name", "");
        if (preName.equals(name)) {
            return id;
        } else {
            return null;
        }
    }

    /**
     * 设置统计来源路径
     *
     * @param path 来源路径
     */
    public final void setStatSuffix(String path) {
        // String concatenation turns a null path into "null|铃声体检"; the result is the source path
        // for every stat event logged in CheckResponseListener.
        this.statSuffix = path + "|铃声体检";
    }

    /**
     * 开始体检
     */
    private void startCheck() {
        // A cache with a phone ring set since the check sends a history request with type 1001,
        // carrying the cached theme id and score. A cache without that flag is replayed with no
        // network at all. No cache sends a fresh checkup request. Both network paths show the
        // error layout instead when no network is connected.
        RingCheckCacheData checkData = CacheForEverHelper.loadRingCheckData();
        if (null != checkData) {
            if (checkData.mHasSetPhone) {
                // 已设置过来电铃声
                if (!NetworkMonitor.isAnyNetworkConnected(context)) {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    checkingLayout.setVisibility(View.GONE);
                } else {
                    networkErrorLayout.setVisibility(View.GONE);
                    checkingLayout.setVisibility(View.VISIBLE);
                    resetCheckUi();
                    String id = checkData.thmId;
                    String score = checkData.score;
                    // The ring id argument is null here, unlike in onChangeRingStart, so only the
                    // cached theme id and score go with the request.
                    SetHistoryCheckProtocol req = new SetHistoryCheckProtocol("1", true, null, id, score);
                    // Type 1001 routes the reply to the branch of CheckResponseListener that turns
                    // it into a RingCheckResult, and lets release cancel it by the same tag.
                    req.requestType = 1001;

                    ResponseHandler.execute(req, new CheckResponseListener()).start();
                    requestStartTime = System.currentTimeMillis();

                    // The long spin keeps the rings moving while the request runs; showResult2 or
                    // showError clears it.
                    startRotateAnimation();
                    CacheForEverHelper.post(statusRunnable);
                }
            } else {
                // 使用缓存的体检结果
                resetCheckUi();
                // Rebuilds a result from the cache; mScore falls back to 0 when the cached score
                // does not parse, so showResult2 then shows the failure message.
                RingCheckResult result = new RingCheckResult();
                result.id = checkData.thmId;
                result.img = checkData.img;
                result.score = checkData.score;
                result.mScore = NumberUtils.parseIntOrDefault(result.score, 0);
                result.tip = checkData.tip;

                // Goes straight to the short result spin, with no long spin and no network check,
                // because the data is already local.
                showResult2(result);

                CacheForEverHelper.post(statusRunnable);
            }
        } else {
            if (!NetworkMonitor.isAnyNetworkConnected(context)) {
                networkErrorLayout.setVisibility(View.VISIBLE);
                checkingLayout.setVisibility(View.GONE);
            } else {
                networkErrorLayout.setVisibility(View.GONE);
                checkingLayout.setVisibility(View.VISIBLE);
                resetCheckUi();
                RingCheckProtocol req = new RingCheckProtocol();
                ResponseHandler.execute(req, new CheckResponseListener()).start();
                requestStartTime = System.currentTimeMillis();

                startRotateAnimation();
                CacheForEverHelper.post(statusRunnable);
            }
        }
    }

    /**
     * 重置体检的页面
     */
    private void resetCheckUi() {
        // Returns the checking area to its starting state so a retry after an error starts over;
        // clearing checkResult, reportReady and waitingReport keeps flags from an earlier run from
        // revealing the report early.
        scoreLayout.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        scoreTip.setVisibility(View.VISIBLE);
        healthTip.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.GONE);
        checkingTip.setText(R.string.ringcheck_checking);
        checkingRingName.setVisibility(View.INVISIBLE);
        // checkProgress is the score counted so far; showResult2 measures the remaining distance
        // from it.
        checkProgress = MIN_PROGRESS;
        checkResult = null;
        reportReady = false;
        waitingReport = false;
    }

    /**
     * 显示体检结果
     *
     * @param result
     */
    private void showResult2(final RingCheckResult result) {
        int score = result.mScore;
        // A score of zero or less, including one that failed to parse, counts as a failed checkup,
        // and nothing is cached for it.
        if (score <= 0) {
            showError(context.getString(com.iflytek.phoneshow.R.string.ringcheck_check_failed));
        } else {
            checkResult = result;
            // Caching here lets the next startCheck replay this result offline, unless
            // saveSetPhoneRing has since flagged a ring change.
            CacheForEverHelper.saveRingCheckData(new RingCheckCacheData(result.score, result.tip, result.img, result.id));

            // The 10-second spin is replaced by a short one: three full turns each way in 2500 ms
            // that slow to a stop, the same span the score count-up uses.
            clearRotateAnimations();

            RotateAnimation ra_in = new RotateAnimation(0, 1080, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            ra_in.setDuration(2500);
            ra_in.setRepeatCount(0);
            ra_in.setInterpolator(new DecelerateInterpolator());
            animIn.startAnimation(ra_in);
            // The listener sits on the inner ring only, so that ring alone reports when the result
            // spin ends.
            ra_in.setAnimationListener(new RotateStartListener(this));

            RotateAnimation ra_out = new RotateAnimation(0, -1080, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            ra_out.setDuration(2500);
            ra_out.setRepeatCount(0);
            ra_out.setInterpolator(new DecelerateInterpolator());
            animOut.startAnimation(ra_out);

            stopProgressTimer();
            // If the counter has already reached the score, the score shows at once. Otherwise the
            // period spreads the remaining steps over 2500 ms: score 80 with progress 30 gives
            // 2500 / 50 = 50 ms per tick. This branch runs only when the difference is positive,
            // so the division never sees zero.
            if (score <= checkProgress) {
                scoreText.setText(String.valueOf(score));
                healthTip.setVisibility(View.VISIBLE);
            } else {
                startProgressTimer(2500 / (score - checkProgress));
            }

            // 加载大图
            String imgUrl = checkResult.img;
            loadingImage.setVisibility(View.GONE);
            CheckupImageLoadListener imageListener = new CheckupImageLoadListener(this);
            // Message 2 is posted with a 60-second delay; the history branch of
            // CheckResponseListener removes it when a history result is accepted.
            handler.sendEmptyMessageDelayed(2, 60000);
            // Stored before the load starts so showHistoryReport can show the same picture again
            // later.
            imageUrl = imgUrl;
            ImageLoader.displayImage(ringImage, imgUrl, imageListener);
        }
    }

    /**
     * 显示对应的错误弹窗
     *
     * @param msg
     */
    private void showError(String msg) {
        // If the report button was showing, the checking text area comes back so the error message
        // can be seen.
        if (getReportLayout.getVisibility() == View.VISIBLE) {
            checkingInfoLayout.setVisibility(View.VISIBLE);
            getReportLayout.setVisibility(View.GONE);
        }
        scoreLayout.setVisibility(View.GONE);
        checkingRingName.setVisibility(View.GONE);

        retryButton.setVisibility(View.VISIBLE);
        checkingTip.setText(msg);
        // Resets the score text and stops both ring animations and the count-up timer, so nothing
        // keeps moving behind the retry button.
        scoreText.setText("0");
        clearRotateAnimations();
        stopProgressTimer();
    }

    /**
     * 启动计时器
     *
     * @param millis
     */
    private void startProgressTimer(int millis) {
        // One ProgressTimer holder is reused. A cancelled java.util.Timer cannot be scheduled
        // again, so the old one is cancelled and a new Timer and ScoreTimerTask are made each
        // time.
        if (timerHolder == null) {
            timerHolder = new ProgressTimer();
        }
        timerHolder.cancel();

        timerHolder.timer = new Timer();
        timerHolder.timerTask = new ScoreTimerTask(timerHolder);
        // The task runs at once and then every millis ms on the Timer's own thread; anything that
        // touches views has to go through postUiUpdate.
        timerHolder.timer.schedule(timerHolder.timerTask, 0, millis);
    }

    /**
     * 停止计时
     */
    private void stopProgressTimer() {
        // Does nothing if no timer was ever started.
        if (null != timerHolder) {
            timerHolder.cancel();
        }
    }

    /**
     * 开始旋转动画
     */
    private void startRotateAnimation() {
        // 4322 degrees over 10 seconds is about twelve turns, with the outer ring turning the
        // other way; CheckupAnimationListener is attached to the inner ring only.
        RotateAnimation ra_in = new RotateAnimation(0, 4322, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra_in.setDuration(10000);
        ra_in.setRepeatCount(0);
        animIn.startAnimation(ra_in);
        ra_in.setAnimationListener(new CheckupAnimationListener(this));

        RotateAnimation ra_out = new RotateAnimation(0, -4322, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra_out.setDuration(10000);
        ra_out.setRepeatCount(0);
        animOut.startAnimation(ra_out);
    }

    /**
     * 清理内圈和外圈的旋转动画
     */
    private void clearRotateAnimations() {
        // Stops both rings at once; callers do this before starting another spin or when showing
        // an error.
        animIn.clearAnimation();
        animOut.clearAnimation();
    }

    /**
     * 设置分数圆环进度
     * 
     * @param scoreInt
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setProgressCircle(int scoreInt) {
        int score = scoreInt;
        // Animates the drawable's "progress" property from 0 to score / 100 over 3600 ms, so 75
        // fills three quarters of the ring; ObjectAnimator finds the setter by that property name.
        ObjectAnimator objectanimation = ObjectAnimator.ofFloat(progressDrawable, "progress", 0F, score / 100F);
        objectanimation.setDuration(ANIMATION_CHANGE_RING);
        objectanimation.setInterpolator(new AccelerateDecelerateInterpolator());
        objectanimation.start();
        // Only a perfect 100 shows the change-ring tip; every other score hides it.
        if (score == 100) {
            changeRingTip.setVisibility(View.VISIBLE);
        } else {
            changeRingTip.setVisibility(View.GONE);
        }
    }

    /**
     * 显示铃声体检的弹窗
     */
    public final void show2() {
        // Views are built only while dialog is null. The close button and release both clear
        // dialog, so the next call rebuilds everything and starts a new check; a call while dialog
        // is still held only shows it again.
        if (null == dialog) {
            // The layout is inflated with the application instance as its context.
            LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
            @SuppressLint("InflateParams")
            View view = inflater.inflate(R.layout.ring_checkup_dialog_layout, null);
            flipper = (ViewFlipper) view.findViewById(R.id.flipper);
            checkupLayout = view.findViewById(R.id.checkup_layout);
            networkErrorLayout = view.findViewById(R.id.network_error_layout);
            networkErrorRetry = view.findViewById(R.id.network_error_retry);
            networkErrorRetry.setOnClickListener(this);
            checkingLayout = view.findViewById(R.id.checking_layout);
            topLayout = view.findViewById(R.id.top_layout);
            animLayout = view.findViewById(R.id.anim_layout);
            animIn = view.findViewById(R.id.anim_in);
            animOut = view.findViewById(R.id.anim_out);
            scoreLayout = view.findViewById(R.id.score_layout);
            scoreText = (TextView) view.findViewById(R.id.score);
            scoreTip = view.findViewById(R.id.score_tip);
            healthTip = view.findViewById(R.id.health_tip);
            retryButton = view.findViewById(R.id.retry);
            retryButton.setOnClickListener(this);
            imgLayout = view.findViewById(R.id.img_layout);
            ringImage = (SimpleDraweeView) view.findViewById(R.id.img);
            loadingImage = view.findViewById(R.id.loading_img);
            // Starts in the checking state: the rings are visible, the big image stays hidden
            // until the report button is pressed, and the report area stays hidden behind the
            // create-report area.
            animLayout.setVisibility(View.VISIBLE);
            imgLayout.setVisibility(View.GONE);
            createReportLayout = view.findViewById(R.id.create_report_layout);
            checkingInfoLayout = view.findViewById(R.id.checking_info_layout);
            checkingTip = (TextView) view.findViewById(R.id.checking_tip);
            checkingRingName = (TextView) view.findViewById(R.id.checking_ringname);
            getReportLayout = view.findViewById(R.id.get_report);
            getReportLayout.setOnClickListener(this);
            getReportLayout.setVisibility(View.GONE); // 获取报告
            reportLayout = view.findViewById(R.id.report_layout);
            reportScoreLayout = view.findViewById(R.id.report_score_layout);
            reportScoreAnim = (ImageView) view.findViewById(R.id.report_score_anim);
            reportScore = (TextView) view.findViewById(R.id.report_score);
            optLayout = view.findViewById(R.id.opt_layout);
            reportTip = (TextView) view.findViewById(R.id.report_tip);
            playLayout = view.findViewById(R.id.play_layout);
            playButton = (PlayButton) view.findViewById(R.id.playbtn);
            reportRingName = (TextView) view.findViewById(R.id.report_ringname);
            changeRingLayout = view.findViewById(R.id.changering_layout);
            changeRingText = (TextView) view.findViewById(R.id.change_ring);
            changeRingTip = view.findViewById(R.id.change_ring_tip);
            shareButton = view.findViewById(R.id.share);
            optLine = view.findViewById(R.id.opt_line);
            // 设置监听
            reportTip.setOnClickListener(this);
            reportRingName.setOnClickListener(this);
            playButton.setOnClickListener(this);
            changeRingLayout.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            createReportLayout.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.GONE);
            // 设置圆形进度显示
            CircularProgressDrawable.Builder obj = new CircularProgressDrawable.Builder();
            obj.size = context.getResources()
                    .getDimensionPixelSize(com.iflytek.phoneshow.R.dimen.ringcheck_report_score_circle_size);
            obj.normalColor = context.getResources().getColor(R.color.ringcheck_score_circle_outline_nor);
            obj.selectedColor = context.getResources().getColor(R.color.ringcheck_score_circle_outline_sel);
            // Only size and the two outline colours are set; circleScale and centerColor keep the
            // builder's own values.
            progressDrawable = new CircularProgressDrawable(obj.size, obj.circleScale, obj.normalColor,
                    obj.selectedColor, obj.centerColor);
            // The same drawable instance is animated later by setProgressCircle.
            reportScoreAnim.setImageDrawable(progressDrawable);

            closeButton = view.findViewById(R.id.close);
            closeButton.setOnClickListener(this);

            // The dismiss and key listeners are separate classes that hold this object and call
            // back into it.
            dialog = new KeyBackDialog(context);
            dialog.setContentView(view);
            dialog.setOnDismissListener(new CheckupDismissListener(this));
            dialog.setOnKeyListener(new CheckupKeyListener(this));
            dialog.getWindow().setWindowAnimations(R.style.ringcheck_dialog_anim); // 设置窗口弹出动画

            // The cast requires the context to be an AnimationActivity; the change-ring view is
            // appended to the flipper after the children already in the layout.
            changeRingEntity = new RingCheckChangeRingEntity(context, MyApplication.getInstance(),
                    (AnimationActivity) context, this);
            changeRingView = changeRingEntity.getView();
            flipper.addView(changeRingView);
            // Registers again in case release removed the receiver after an earlier dismissal.
            registerPlayerReceiver();

            startCheck();
        }
        dialog.show();
    }

    /**
     * 弹窗是否正在显示
     * 
     * @return
     */
    public final boolean isShowing() {
        return (dialog != null) ? dialog.isShowing() : false;
    }

    @Override
    public final void onClick(View v) {
        // Stays -1 unless playback actually starts, so the listen event fires for a start and
        // never for a stop.
        int statMessageId = -1;
        if (v == closeButton) {
            // 关闭窗口
            if (dialog != null) {
                // Nulling dialog makes isShowing return false and makes the next show2 rebuild the
                // views and run a new check.
                dialog.dismiss();
                dialog = null;
            }
        } else if (v == networkErrorRetry) {
            // 点击重试
            startCheck();
        } else if (v == retryButton) {
            // 点击重试
            startCheck();

        } else if (v == getReportLayout) {
            // 弹出评测报告
            animLayout.setVisibility(View.GONE);
            // The report swaps the spinning rings for the big image, and the create-report area
            // for the report area, on a white background.
            imgLayout.setVisibility(View.VISIBLE);
            topLayout.setBackgroundResource(com.iflytek.phoneshow.R.drawable.white);
            createReportLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.VISIBLE);
            // With no checkResult, the tip and score views keep whatever they showed before.
            if (checkResult != null) {
                if (StringUtils.isNotBlank(checkResult.tip)) {
                    reportTip.setVisibility(View.VISIBLE);
                    reportTip.setText(checkResult.tip);
                } else {
                    reportTip.setVisibility(View.GONE);
                }
                if (StringUtils.isNotBlank(checkResult.score)) {
                    reportScoreLayout.setVisibility(View.VISIBLE);
                    setProgressCircle(checkResult.mScore); // 设置圆形进度
                    reportScore.setText(checkResult.score);
                } else {
                    reportScoreLayout.setVisibility(View.GONE);
                }
            }
            // Without an audio path, the play, divider and share views are hidden, since playback
            // and sharing both use the local file.
            if (audioInfo != null && StringUtils.isNotBlank(audioInfo.mPath)) {
                String showName = MineTabFragment.stripRingExtension(audioInfo.mName, audioInfo.mPath);
                showName = MineTabFragment.stripAppSuffix(showName);
                reportRingName.setText(showName); // 去除后缀名

            } else {
                playLayout.setVisibility(View.GONE);
                optLine.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            }
        } else if (v == reportTip || v == reportRingName || v == playButton) {
            if (audioInfo != null) {
                PlayerService service = MyApplication.getInstance().getPlayerService();
                if (service != null) {
                    PlayState state = service.player.getPlayState();

                    // An identity comparison: only the exact item object this dialog started
                    // counts as its own, so the toggle stops nothing else.
                    boolean isCurrent = (service.currentItem == playingItem);
                    if (isCurrent && (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
                        service.stopPlayback();

                        updatePlayButton(-1);
                    } else {
                        statMessageId = 1;

                        // Each start makes a new item object, which becomes the one
                        // PlayerEventReceiver and stopPlayback compare against.
                        playingItem = new LocalMusicItem(audioInfo.mPath);

                        CacheCleaner.deleteCache(audioInfo.mPath);
                        service.play(playingItem);
                    }
                }
            }
            if (statMessageId == 1) {
                FlowerCollector.onEvent(context, "ringcheck_listen_phonering");
            }
        } else if (v == changeRingLayout) {
            // Change-ring data is reloaded before the flip. changeRingState 1 marks the
            // change-ring page as shown, and clearing imageLoaded lets the next history reply be
            // applied.
            if (changeRingEntity != null) {
                changeRingEntity.reLoadData();
            }
            AnimationFactory.flipTransition(flipper, AnimationFactory.FlipDirection.LEFT_RIGHT);
            changeRingState = 1;
            imageLoaded = false;

            FlowerCollector.onEvent(context, "ringcheck_click_changering");
        } else if (v == shareButton) {
            // 分享相关的事情
            String id = null;
            // The id comes from the ring chosen on the change-ring page, or else from preferences,
            // and only when the stored name matches the current audio name.
            if (ringItem != null) {
                id = ringItem.getId();
            } else {
                id = getSetPhoneRingId(context, audioInfo.mName); // 分享页面需要ID
            }
            String thmId = "";
            String score = "";
            String tip = "";
            String img = "";
            // A history result from a ring change wins over the first checkup result; with
            // neither, the share dialog gets empty strings.
            if (historyResult != null) {
                thmId = historyResult.mId;
                score = historyResult.mScore;
                tip = historyResult.mTip;
                img = historyResult.mImg;
            } else if (checkResult != null) {
                thmId = checkResult.id;
                score = checkResult.score;
                tip = checkResult.tip;
                img = checkResult.img;
            }
            String url = null;
            // The audio url falls back from the chosen ring's url to audioUrl, then to the stored
            // url, which is kept only if its stored name equals audioInfo.mName and is otherwise
            // null.
            if (ringItem != null) {
                url = ringItem.getAudioUrl();
            } else {
                url = audioUrl;
                if (StringUtils.isBlank(url)) {
                    String name = audioInfo.mName;
                    SharedPreferences preferences = context.getSharedPreferences("set_phonering_info",
                            Context.MODE_PRIVATE);
                    url = preferences.getString("set_phonering_url", "");
                    if (!preferences.getString("set_phonering_name", "").equals(name)) {
                        url = null;
                    }
                }
            }
            String title = "";
            if (ringItem != null) {
                title = ringItem.getTitle();
            } else if (audioInfo != null) {
                title = MineTabFragment.stripRingExtension(audioInfo.mName, audioInfo.mPath);
                title = MineTabFragment.stripAppSuffix(title);
            }

            // Values are set as fields after the share dialog is built and before show7; shareUrl
            // is cachedAudioUrl, which onSetRingSuccess clears when the ring path changes.
            shareDialog = new AudioShareDialog(context, new CheckupShareListener(this),
                    new CheckupInfoListener(this), img);
            String localPath = audioInfo.mPath;
            shareDialog.workNo = id;
            shareDialog.themeId = thmId;
            shareDialog.score = score;
            shareDialog.audioUrl = url;
            shareDialog.workName = title;
            shareDialog.shareWord = tip;
            shareDialog.shareImage = img;
            shareDialog.localFilePath = localPath;
            shareDialog.shareUrl = cachedAudioUrl;
            shareDialog.show7();

            FlowerCollector.onEvent(context, "ringcheck_click_share");
        }
    }

    /**
     * 修改播放按钮
     *
     * @param status
     */
    private void updatePlayButton(int status) {
        // Status 0 means playing and shows the pause icon; any other value, -1 at every call here,
        // shows the start icon.
        switch (status) {
        case 0:
            playButton.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.kuring_ring_play_pause_normal);
            // 开启定时
            PlayerService service = MyApplication.getInstance().getPlayerService();
            // The service's getPosition result is what the button's startTiming receives.
            int totleTime = service.getPosition();
            playButton.startTiming(totleTime);
            break;

        default:
            playButton.setPlayStatusIcon(com.iflytek.phoneshow.R.drawable.btn_kuring_ring_play_start);
            break;
        }
    }

    /**
     * 停止播放
     */
    final void stopPlayback() {
        // Stops only when this dialog's own item is preparing or playing, so playback started
        // elsewhere keeps going.
        PlayerService service = MyApplication.getInstance().getPlayerService();
        if (service != null) {
            PlayState state = service.player.getPlayState();
            PlayableItem currentItem = service.currentItem;
            if ((state == PlayState.PREPARE || state == PlayState.PLAYING) && currentItem == playingItem) {
                service.stopPlayback();
            }
        }
    }

    /**
     * 取消设置历史并体检的请求
     */
    static void cancelHistoryCheckRequest() {
        // Tag 259 is the request type handled by the history branch of CheckResponseListener.
        VolleyRequests.cancelAllByTag(Integer.valueOf(259));
    }

    /**
     * 显示查看报告按钮并加载换铃数据
     */
    void showGetReport() {
        // Swaps the checking text for the report button, clears waitingReport, and starts loading
        // change-ring data once the report can be opened.
        checkingInfoLayout.setVisibility(View.GONE);
        getReportLayout.setVisibility(View.VISIBLE);
        waitingReport = false;
        if (changeRingEntity != null) {
            changeRingEntity.startLoadData(false);
        }
    }

    /**
     * 隐藏大图的loading图片
     */
    void hideLoadingImage() {
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * 显示换铃后的体检报告，结果未返回时取消请求
     */
    void showHistoryReport() {
        // Needs both an image load already started and a history result. Otherwise it removes the
        // pending message 3 and cancels any history request still running by tag 259.
        if (imageLoaded && historyResult != null) {
            if (StringUtils.isNotBlank(historyResult.mTip)) {
                reportTip.setVisibility(View.VISIBLE);
                reportTip.setText(historyResult.mTip);
            } else {
                reportTip.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(historyResult.mScore)) {
                reportScoreLayout.setVisibility(View.VISIBLE);
                setProgressCircle(NumberUtils.parseIntOrDefault(historyResult.mScore, 0));
                reportScore.setText(historyResult.mScore);
            } else {
                reportScoreLayout.setVisibility(View.GONE);
            }
            // Loads imageUrl, which onImageReady has promoted from pendingImageUrl.
            ImageLoader.showImage(ringImage, imageUrl);
            // zoomedIn is set only by onImageReady, so the unzoom_out scale plays only once a
            // history image has loaded; the 259 reply clears it when a new image starts loading.
            if (zoomedIn) {
                ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(context,
                        R.anim.unzoom_out);
                animation.setAnimationListener(new ZoomOutAnimationListener(this));
                ringImage.startAnimation(animation);
            }
        } else {
            handler.removeMessages(3);
            VolleyRequests.cancelAllByTag(Integer.valueOf(259));
        }
    }

    /**
     * 在主线程执行界面更新
     */
    void postUiUpdate() {
        // Posts ScoreUpdater to handler, so the update runs on the handler's thread instead
        // of the caller's, such as a Timer thread.
        handler.post(new ScoreUpdater(this));
    }

    /**
     * 释放计时器、请求、广播和换铃页面
     */
    void release() {
        // Each resource field is nulled after release, so a second call skips it.
        if (timerHolder != null) {
            timerHolder.cancel();
            timerHolder = null;
        }
        // Cancels by every request tag the listener handles: 258 for fresh checkups, 1001 for the
        // history request made in startCheck, and 259 for history requests.
        VolleyRequests.cancelAllByTag(Integer.valueOf(258));
        VolleyRequests.cancelAllByTag(Integer.valueOf(1001));
        VolleyRequests.cancelAllByTag(Integer.valueOf(259));
        if (playerReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(playerReceiver);
            playerReceiver = null;
        }
        stopPlayback();
        if (changeRingEntity != null) {
            changeRingEntity.onDestroy();
            changeRingEntity = null;
        }
        // Nulling dialog makes the next show2 rebuild.
        dialog = null;
    }

    /**
     * 以默认间隔启动分数计时器
     */
    void startDefaultProgressTimer() {
        // At 142 ms per tick, about 70 ticks fit into the 10-second spin.
        startProgressTimer(142);
    }

    /**
     * 体检动画结束后显示报告入口或等待报告生成
     */
    void onResultAnimationEnd() {
        // reportReady is set by onImageShown. If it is not set yet, the creating-report text
        // shows, waitingReport is raised so showResultView can reveal the button later, and
        // message 1 is posted after 8 seconds.
        if (reportReady) {
            checkingInfoLayout.setVisibility(View.GONE);
            getReportLayout.setVisibility(View.VISIBLE);
            if (changeRingEntity != null) {
                changeRingEntity.startLoadData(false);
            }
        } else {
            waitingReport = true;
            checkingTip.setText(R.string.ringcheck_createing_report);
            checkingRingName.setVisibility(View.INVISIBLE);
            handler.sendEmptyMessageDelayed(1, 8000);
        }
    }

    /**
     * 大图缩小动画
     */
    void startZoomInAnimation() {
        // The resource is cast to ScaleAnimation, so unzoom_in has to be a scale animation.
        ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.unzoom_in);
        ringImage.startAnimation(animation);
    }

    @Override
    public final void onChangeRingCancel() {
        // Flips back right to left; changeRingState 0 records that the checkup page is visible.
        AnimationFactory.flipTransition(flipper, AnimationFactory.FlipDirection.RIGHT_LEFT);
        changeRingState = 0;
    }

    @Override
    public final void onSetRingSuccess(RingResItem ringItem, String localPath, String name) {
        FlowerCollector.onEvent(context, "ringcheck_setring");

        // After the first successful change, the button text changes to "继续换铃".
        changeRingText.setText("继续换铃");
        stopPlayback();
        AnimationFactory.flipTransition(flipper, AnimationFactory.FlipDirection.RIGHT_LEFT);
        changeRingState = 0;

        // The old path is kept so a change of file can be detected below.
        String oldPath = null;
        if (audioInfo != null) {
            oldPath = audioInfo.mPath;
        }

        if (audioInfo == null) {
            audioInfo = new AudioInfo();
        }
        this.ringItem = ringItem;
        audioInfo.mName = name;
        audioInfo.mPath = localPath;
        String showName = MineTabFragment.stripRingExtension(audioInfo.mName, audioInfo.mPath);
        showName = MineTabFragment.stripAppSuffix(showName);
        reportRingName.setText(showName); // 去除后缀名

        playLayout.setVisibility(View.VISIBLE);
        optLine.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);

        // A null oldPath never equals the new path, so the first ring set here always clears the
        // cached share url.
        if (!audioInfo.mPath.equals(oldPath)) {
            cachedAudioUrl = null;
        }

        // Message 4 is posted one second after the flip back.
        handler.sendEmptyMessageDelayed(4, 1000);
    }

    @Override
    public final void onChangeRingStart(String ringId, String name) {
        // Sends a history request only when the chosen name differs from the current ring's name;
        // a null name or no audioInfo always sends.
        if (audioInfo == null || name == null || !name.equals(audioInfo.mName)) {
            String thmId = "";
            String score = "";
            if (historyResult != null) {
                thmId = historyResult.mId;
                score = historyResult.mScore;
            } else if (checkResult != null) {
                thmId = checkResult.id;
                score = checkResult.score;
            }

            // Carries the chosen ring id plus the theme id and score of the newest result, with
            // history results taking precedence as in the share branch.
            SetHistoryCheckProtocol req = new SetHistoryCheckProtocol("1", true, ringId, thmId, score);
            ResponseHandler.execute(req, new CheckResponseListener()).start();
            requestStartTime = System.currentTimeMillis();

            // Message 3 is a 30-second timeout; the 259 reply branch and showHistoryReport remove
            // it.
            handler.sendEmptyMessageDelayed(3, 30000);
        }
    }

    /**
     * 铃声体检的播放控制监听
     * 
     */
    public class PlayerEventReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            PlayerService service = MyApplication.getInstance().getPlayerService();
            // Without a player service or an action, nothing changes.
            if (service == null || action == null) {
                return;
            }

            PlayableItem currentItem = service.currentItem;
            // Any broadcast while this dialog's item is not the current one resets the button to
            // the start icon and stops there, so the pause icon shows only for this dialog's own
            // item.
            if (RingCheckupDialog.this.playingItem == null || currentItem == null
                    || RingCheckupDialog.this.playingItem != currentItem) {
                updatePlayButton(-1);
                return;
            }

            // The url request start and end actions are received but change nothing.
            if ("com.iflytek.ringdiy.requesturl.start".equals(action)
                    || "com.iflytek.ringdiy.requesturl.end".equals(action)) {
                // 获取播放地址
            } else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
                PlayState state = service.player.getPlayState();
                if (state == null) {
                    updatePlayButton(-1);
                    return;
                }

                // Only PLAYING switches the icon to pause; every other state leaves it as it is.
                switch (state) {
                case PLAYING:
                    if (RingCheckupDialog.this.playingItem.isSameItem(currentItem)) {
                        updatePlayButton(0);
                    }
                    break;
                default:
                    break;
                }
            } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
                // 播放完毕
                updatePlayButton(-1);
            } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
                // 播放初始化
                if (RingCheckupDialog.this.playingItem.isSameItem(currentItem)) {
                    updatePlayButton(0);
                }
            } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
                LogUtil.logError("devuser", "播放出错");
                // 播放出错
                if (RingCheckupDialog.this.playingItem.isSameItem(currentItem)) {
                    intent.getStringExtra("playerrordesc");
                    updatePlayButton(-1);
                    // After the toast, clearing playingItem makes later broadcasts reset the
                    // button until the user plays again.
                    Toast.makeText(RingCheckupDialog.this.context, R.string.play_no_loacl_file_tip, Toast.LENGTH_SHORT)
                            .show();

                    playingItem = null;
                }
            } else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
            }
        }
    }

    /**
     * 体检的长旋转动画开始：按默认间隔递增分数
     */
    static void onAnimationStarted(RingCheckupDialog d) {
        // Uses the 142 ms default period.
        d.startDefaultProgressTimer();
    }

    static void showError(RingCheckupDialog d, String msg) {
        d.showError(msg);
    }

    /**
     * 弹窗关闭时释放资源
     */
    static void onDialogDismissed(RingCheckupDialog d) {
        d.release();
    }

    /**
     * 报告已生成：显示查看报告按钮
     */
    static void showCheckingState(RingCheckupDialog d) {
        d.showGetReport();
    }

    /**
     * 大图 60 秒仍未加载完：不再等待大图，报告视为已生成
     */
    static void showResultView(RingCheckupDialog d) {
        // Marks the report ready first; the button appears here only if the result spin has
        // already ended and is waiting, and otherwise onResultAnimationEnd sees reportReady when
        // it runs.
        onImageShown(d);
        if (d.waitingReport) {
            d.showGetReport();
        }
    }

    /**
     * 体检大图加载完成，报告就绪
     */
    static void onImageShown(RingCheckupDialog d) {
        d.hideLoadingImage();
        // This is the flag onResultAnimationEnd checks.
        d.reportReady = true;
    }

    /**
     * 换铃后的体检大图加载完成：记下地址，显示报告时以缩放动画切换
     */
    static void onImageReady(RingCheckupDialog d) {
        // Promotes the pending address and sets zoomedIn so the next showHistoryReport plays the
        // unzoom_out scale.
        d.imageUrl = d.pendingImageUrl;
        d.zoomedIn = true;
        d.hideLoadingImage();
    }

    /**
     * 换铃成功后显示新的体检报告
     */
    static void finishChecking(RingCheckupDialog d) {
        d.showHistoryReport();
    }

    /**
     * 换铃页按返回键：已翻回体检页
     */
    static void handleBackKey(RingCheckupDialog d) {
        // Only the state value changes here.
        d.changeRingState = 0;
    }

    /**
     * 计时线程中调用，分数显示交给主线程
     */
    static void refreshScore(RingCheckupDialog d) {
        d.postUiUpdate();
    }

    /**
     * dialog监听
     */
    public interface DialogListener {
    }

    /**
     * 分数递增计时器
     * 
     * 
     */
    final class ProgressTimer {
        /**
         * Both are replaced in startProgressTimer each time a count-up starts.
         */
        Timer timer;
        TimerTask timerTask;
        /** 所属的体检对话框 */
        final RingCheckupDialog dialog = RingCheckupDialog.this;

        /**
         * 构造方法
         */
        public ProgressTimer() {

        }

        /**
         * Cancels and nulls both the timer and the task, so stopProgressTimer and release can call
         * this any number of times.
         */
        public final void cancel() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    /**
     * 响应监听
     * 
     * 
     */
    private final class CheckResponseListener implements ResponseHandler.ResponseListener {

        @Override
        public final void onVolleyResponse(BaseResult response, int requestType, boolean fromCache, StatItem statItem) {
            // 258 is the fresh checkup reply; 259 and 1001 are both SetHistoryCheckResult replies,
            // handled differently.
            if (requestType == 258) {
                // A cached or missing reply counts as a network failure and shows the retry
                // message.
                if (fromCache || response == null) {
                    showError(context.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later));
                    return;
                }
                // The cast relies on 258 replies being RingCheckResult objects.
                if (response.requestSuccess()) {
                    RingCheckResult result = (RingCheckResult) response;
                    showResult2(result);
                    // Stat events are logged only when audioInfo is set, in every branch below.
                    if (null != audioInfo) {
                        StatEventManager.getInstance().logNewStatWithExtra(statSuffix, "", "铃声体检",
                                NewStat.LOCTYPE_RINGCHECK, audioInfo.mName, NewStat.OBJTYPE_RINGCHECK, "11", "1", "成功",
                                result.score, statItem, 0, null);
                    }
                } else {
                    showError(context.getString(com.iflytek.phoneshow.R.string.ringcheck_check_failed));
                    if (null != audioInfo) {
                        StatEventManager.getInstance().logNewStatWithExtra(statSuffix, "", "铃声体检",
                                NewStat.LOCTYPE_RINGCHECK, audioInfo.mName, NewStat.OBJTYPE_RINGCHECK, "11", "0",
                                response.getReturnDesc(), "", statItem, 0, null);
                    }
                }
            } else if (requestType == 259) {
                // 加载体检结果
                handler.removeMessages(3);
                // The timeout message is removed before this check, so even an ignored cached
                // reply cancels it.
                if (fromCache || response == null) {
                    // 忽略
                    return;
                }
                if (response.requestSuccess()) {
                    SetHistoryCheckResult result = (SetHistoryCheckResult) response;
                    // Applied only if no image load has started since the change-ring page opened,
                    // or if no history result exists yet; after the first accepted reply, later
                    // ones only log stats.
                    if (!imageLoaded || historyResult == null) {
                        historyResult = result;
                        CacheForEverHelper.saveRingCheckData(
                                new RingCheckCacheData(result.mScore, result.mTip, result.mImg, result.mId));
                        String imgUrl = result.mImg;
                        zoomedIn = false;
                        // Removes the 60-second message 2 from showResult2 so it no longer fires
                        // during the change-ring flow.
                        handler.removeMessages(2);
                        loadingImage.setVisibility(View.GONE);
                        CheckupImageListener imageListener = new CheckupImageListener(RingCheckupDialog.this);
                        pendingImageUrl = imgUrl;
                        ImageLoader.displayImage(ringImage, imgUrl, imageListener);
                        // Set as soon as the load is requested, not when the picture finishes
                        // loading.
                        imageLoaded = true;
                    }
                    if (null != audioInfo) {
                        StatEventManager.getInstance().logNewStatWithExtra(statSuffix, "", "铃声体检",
                                NewStat.LOCTYPE_RINGCHECK, audioInfo.mName, NewStat.OBJTYPE_RINGCHECK, "11", "1", "成功",
                                result.mScore, statItem, 0, null);
                    }
                } else {
                    // A failed history reply changes no view; only the stat is logged.
                    if (null != audioInfo) {
                        StatEventManager.getInstance().logNewStatWithExtra(statSuffix, "", "铃声体检",
                                NewStat.LOCTYPE_RINGCHECK, audioInfo.mName, NewStat.OBJTYPE_RINGCHECK, "11", "0",
                                response.getReturnDesc(), "", statItem, 0, null);
                    }
                }
            } else if (requestType == 1001) {
                // 已设置来电铃声时加载体检结果
                if (fromCache || response == null) {
                    showError(context.getString(com.iflytek.phoneshow.R.string.network_exception_retry_later));
                    return;
                }
                if (response.requestSuccess()) {
                    SetHistoryCheckResult result = (SetHistoryCheckResult) response;
                    // Converts the history reply into the shape showResult2 expects: a score of
                    // "87" becomes 87, while "" becomes 0, which showResult2 treats as a failure.
                    RingCheckResult realResult = new RingCheckResult();
                    realResult.id = result.mId;
                    realResult.img = result.mImg;
                    realResult.tip = result.mTip;
                    realResult.score = result.mScore;
                    realResult.mScore = NumberUtils.parseIntOrDefault(realResult.score, 0);
                    realResult.returnCode = result.returnCode;
                    showResult2(realResult);
                    if (null != audioInfo) {
                        StatEventManager.getInstance().logNewStatWithExtra(statSuffix, "", "铃声体检",
                                NewStat.LOCTYPE_RINGCHECK, audioInfo.mName, NewStat.OBJTYPE_RINGCHECK, "11", "1", "成功",
                                result.mScore, statItem, 0, null);
                    }
                } else {
                    showError(context.getString(com.iflytek.phoneshow.R.string.ringcheck_check_failed));
                    if (null != audioInfo) {
                        StatEventManager.getInstance().logNewStatWithExtra(statSuffix, "", "铃声体检",
                                NewStat.LOCTYPE_RINGCHECK, audioInfo.mName, NewStat.OBJTYPE_RINGCHECK, "11", "0",
                                response.getReturnDesc(), "", statItem, 0, null);
                    }
                }
            }
        }

    }
}
