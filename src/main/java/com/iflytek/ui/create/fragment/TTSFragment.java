/*
 * Drives a screen where the user picks a voice template from a horizontal list, hears its sample
 * text read aloud, and then saves or shares the result. Template data arrives from the fragment
 * arguments or from TTSTemplatePresenter, and applyTemplateResult applies it by selecting the
 * first template, a random sample, lyrics and images. Playback goes through TTSController, whose
 * callbacks switch the loading, play-button, lyric-scroll and cover-animation state, partly
 * through delayed handler messages. Save and share either reuse existing audio or first send a
 * DiyRingTTSRequest, then continue according to mOperateType. lastText and lastTemplate hold the
 * baseline that hasChanges compares against.
 */
package com.iflytek.ui.create.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.PlayButton;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.FeedbackDialog;
import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.control.dialog.SelectOptionsDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.s_work_sh.SaveWorkShareResult;
import com.iflytek.http.protocol.s_work_sh.TtsShareProtocol;
import com.iflytek.http.protocol.ttstemplate.TTSSample;
import com.iflytek.http.protocol.ttstemplate.TTSTemplate;
import com.iflytek.http.protocol.ttstemplate.TTSTemplatePresenter;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.RingPlayNotificationReceiver;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.TTSContextEditActivity;
import com.iflytek.ui.act.TTSContextEditActivityForLowApi;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.create.CreateWorkBaseFragment;
import com.iflytek.ui.create.TTSController;
import com.iflytek.ui.create.voiceclip.TTSAnchorAdapter2;
import com.iflytek.ui.fragment.StarZoneFragment;
import com.iflytek.ui.helper.PlayerStateHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.FileCopier;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.LrcFormatter;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;
import com.lg.lrcview_master.LrcView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 大牌模板合成界面
 */
@SuppressLint("InflateParams")
public class TTSFragment extends CreateWorkBaseFragment implements View.OnClickListener, Animation.AnimationListener,
        SetRingtoneSuccessDialog.DialogPlayStartListener, SelectOptionsDialog.OptionListener, SaveWorkDialog.SaveWorkCallback,
        RingDownloadTask.DownloadListener, HttpRequestListener, ResponseHandler.ResponseListener,
        TTSTemplatePresenter.TTSTemplateListener, TTSController.OnPlayStateChangeListener, TTSAnchorAdapter2.OnAnchorClickListener {

    /**
     * Handler消息号：试听超时
     */
    private static final int MSG_TTS_TIMEOUT = 100002;
    /**
     * Handler消息号：停止主播动画
     */
    private static final int MSG_LYRICS_SCROLL_END = 100003;
    /**
     * Handler message id that starts the cover animation while playback is running;
     * MSG_LYRICS_SCROLL_END is its counterpart and stops it.
     */
    private static final int MSG_LYRICS_SCROLL_START = 100004;
    /**
     * Handler message id for the repeated lyric-view update every 300 ms, started in onPlayStart
     * and removed by stopLyricsScroll.
     */
    private static final int MSG_LRC_SCROLL = 100001;
    /**
     * Handler message id that fires 5 seconds after showEditTip and runs setEditTipVisible(true),
     * which plays the edit tip's hide animation.
     */
    private static final int MSG_EDIT_BUBBLE = 100005;
    /**
     * Passed to startActivityForResult when the text editor opens; onActivityResult matches on it
     * to read back the edited sample list.
     */
    private static final int CODE_REQUEST = 256;// 编辑文本

    /**
     * 下载作品音频的任务
     */
    private RingDownloadTask downloader;
    /**
     * Item handed to the current RingDownloadTask; it carries the target file name chosen in
     * onNeedDownload.
     */
    private WebMusicItem downloadItem;
    /**
     * Sample currently shown and played; it is null when the template has no sample, and
     * isTextEdited then treats the text as edited.
     */
    TTSSample currentSample;
    TTSTemplate ttsTemplate;
    private int iconSizeSmall;
    private int iconSizeLarge;

    /**
     * Index into the template's sample list; it is reset to 0 when the editor returns a new list,
     * so that list's first entry becomes current.
     */
    private int sampleIndex = 0;

    /**
     * onTTSUrlChanged updates localUrl and audioUrl together. Clearing them to empty forces the
     * next save or share to request new audio.
     */
    String localUrl;
    String audioUrl;
    String sampleText;
    String sampleTitle;
    /**
     * Text at the last resetPlayback or template load; hasChanges compares it with sampleText to
     * decide whether audioUrl still matches what is on screen.
     */
    private String lastText;
    /**
     * Id of the saved work. resetPlayback clears it and the save callbacks set it; it is sent with
     * share requests and stat events.
     */
    String workId;
    /**
     * Base file name without extension, chosen in onNeedDownload; downloadRingtone appends .mp3,
     * so this must be set before that call.
     */
    String fileName;

    private TTSController.PlayerEventReceiver playerEventReceiver;
    private RecyclerView anchorList;
    private RecyclerView.LayoutManager layoutManager;
    private SimpleDraweeView anchorPic;
    private SimpleDraweeView bgImage;
    private View contactLayout;
    private ViewStub emptyViewStub;
    private View emptyView;
    private TextView emptyText;
    private PlayButton playButton;
    private View saveWorkLayout;
    private View shareWorkLayout;
    private LrcView lrcView;
    private ProgressBar loadingBar;
    private TextView bufferingTip;
    private View editTextLayout;
    private View editTextView;
    private Animation editTextTipShow;
    private Animation editTextTipHide;
    /**
     * Set only when the editor returns text that differs from the sample default; together with
     * workSaved it decides whether leaving asks for confirmation.
     */
    private boolean edited = false;
    /**
     * Length in whole seconds, cached per text in durationMap; onPlayStart rounds the player
     * value, so 12,600 becomes 13.
     */
    int duration;

    private TTSTemplateResult templateResult;

    /**
     * TTS播放控制器
     */
    private TTSController ttsController;

    /**
     * 屏幕尺寸信息
     */
    private int bgWidth;
    private int bgHeight;

    /**
     * 图片加载监听器
     */
    ControllerListener imageListener = new AnimatedImageListener(this);

    // 保存作品
    SaveWorkDialog shareDialog;
    /**
     * Save dialog in use; showSaveWorkDialog sets it and clears shareDialog, so onActivityResult
     * forwards login results to only one of the two.
     */
    SelectOptionsDialog saveWorkDialog;
    private BaseRequest baseRequest;
    /**
     * Set in onSaveWorkSuccess and cleared by resetPlayback; needSaveData and handleBack read it.
     */
    private boolean workSaved = false;
    boolean saveFinished = false;
    private PlayNotificationReceiver receiver;
    /**
     * Template at the last resetPlayback; hasChanges compares its id with the id of ttsTemplate.
     */
    private TTSTemplate lastTemplate;
    /**
     * Maps sample text to a duration string; a later entry for the same text replaces the earlier
     * one, and showSaveWorkDialog reads the entry for the current text.
     */
    private HashMap<String, String> durationMap;

    private TTSTemplatePresenter templateRequest;
    /**
     * 大牌模板选择栏
     */
    private TTSAnchorAdapter2 anchorAdapter;

    /**
     * Posted through CacheForEverHelper at the end of resetData.
     */
    private Runnable clearCacheTask = new TemplateLoader(this);

    /**
     * 是否正在分享
     */
    boolean sharing;

    /**
     * Template id and text of the last share. When a share tap finds both unchanged, it reuses
     * mShareWorkNo and mShareUrl instead of sending a new request.
     */
    private String shareTtsId;
    private String shareText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Icon sizes of 55 and 70 dp, converted to pixels for the current display density.
        iconSizeSmall = DensityUtils.dipToPx(55, mActivity);
        iconSizeLarge = DensityUtils.dipToPx(70, mActivity);
        ttsController = new TTSController(mActivity);
        ttsController.setListener(this);
        // The returned receiver is kept so that onDestroy can unregister it from the controller.
        playerEventReceiver = ttsController.registerBroadcast(mActivity);

        // Without screen info the background size stays at 0 by 0.
        ScreenUtils.ScreenSize size = MyApplication.getInstance().getScreenInfo(mActivity);
        if (size != null) {
            bgWidth = size.width;
            bgHeight = size.height;
        }

        // Listens on the local broadcast manager for the post-play action so the cover animation
        // can be stopped; onDestroy unregisters it and sets the field to null.
        if (receiver == null) {
            receiver = new PlayNotificationReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(RingPlayNotificationReceiver.POST_PLAY_ACTION);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tts_layout, null);

        contactLayout = root.findViewById(R.id.contanct_layout);
        // The empty-state stub is inflated lazily on first use by showEmptyTemplate or
        // setEmptyVisible.
        emptyViewStub = (ViewStub) root.findViewById(com.iflytek.phoneshow.R.id.view_stub);
        bgImage = (SimpleDraweeView) root.findViewById(R.id.fragment_bg_iv);
        anchorList = (RecyclerView) root.findViewById(R.id.anchor_listview);
        // 设置水平方向
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        // 要提高RecyclerView的加载效率 设置为true
        anchorList.setHasFixedSize(true);
        // 设置布局管理器
        anchorList.setLayoutManager(layoutManager);

        playButton = (PlayButton) root.findViewById(com.iflytek.phoneshow.R.id.ringitem_play_btn);
        playButton.setPlayStatusIcon(R.drawable.create_work_play_start);
        playButton.setPauseBgImg(R.drawable.create_work_play_stop);

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The play button content size is 70 dp, converted through the default display metrics.
        int contentWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, dm);
        playButton.setContentSize(contentWidth);

        playButton.setOnClickListener(this);

        saveWorkLayout = root.findViewById(R.id.save_work_Layout);
        shareWorkLayout = root.findViewById(R.id.share_work_Layout);
        saveWorkLayout.setOnClickListener(this);
        shareWorkLayout.setOnClickListener(this);

        lrcView = (LrcView) root.findViewById(R.id.lyricesplayer);

        lrcView.setDurationForLRCScroll(500);
        lrcView.setTouchAble(false);
        lrcView.setOnClickListener(this);
        lrcView.setTextSizeChangeSmooth(false);
        lrcView.setTextSizeForHightLightLrc(18);
        lrcView.setTextSizeForOtherLrc(16);

        bufferingTip = (TextView) root.findViewById(R.id.tts_buffering_tip);

        editTextLayout = root.findViewById(R.id.edit_text_layout);
        editTextView = root.findViewById(R.id.edit_text_view);
        editTextView.setOnClickListener(this);

        anchorPic = (SimpleDraweeView) root.findViewById(R.id.anchor_pic);
        anchorPic.setOnClickListener(this);

        loadingBar = (ProgressBar) root.findViewById(R.id.tts_loading_bar);

        // Templates passed in the arguments are applied at once with alertNetwork true, so an
        // empty list inflates the empty view but keeps it hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            TTSTemplateResult templateResult = (TTSTemplateResult) bundle.getSerializable("key_ttstemplate_result");
            applyTemplateResult(templateResult, true);
            mLoc = bundle.getString("tag_loc");
        }

        // After 400 ms, stops the cover animation unless this screen's item is playing by then.
        mHandler.sendEmptyMessageDelayed(MSG_LYRICS_SCROLL_END, 400);

        return root;
    }

    @Override
    protected void onHandleInitLogic() {
        super.onHandleInitLogic();
        // showEditTip and setEditTipVisible start these animations, so they must be loaded before
        // either runs.
        editTextTipShow = AnimationUtils.loadAnimation(mActivity, R.anim.edit_text_tip_anim);
        editTextTipHide = AnimationUtils.loadAnimation(mActivity, R.anim.edit_text_tip_hide_anim);
    }

    private void requestTemplates() {
        // A new presenter is created per request; its outcome comes back through
        // onTemplateRequestComplte or onTemplateRequestError, which apply the list or show the
        // empty view.
        templateRequest = new TTSTemplatePresenter(mActivity, this);
        templateRequest.loadTemplates(true, "1000");
    }

    /**
     * Stores the result. When it has templates, selects the first one, picks a random sample, and
     * uses its text as both sampleText and the lastText baseline. With no template, alertNetwork
     * true leaves the empty view hidden behind an empty adapter, while false shows the empty view.
     * The adapter is rebuilt only while the fragment has an activity.
     */
    void applyTemplateResult(TTSTemplateResult result, boolean alertNetwork) {
        templateResult = result;
        if (templateResult != null && templateResult.mTTSTemplateList != null && !templateResult.mTTSTemplateList.isEmpty()) {
            ttsTemplate = templateResult.mTTSTemplateList.get(0);
            if (ttsTemplate != null) {
                currentSample = ttsTemplate.getRandomSample();
                if (currentSample != null) {
                    sampleText = currentSample.text;
                    lastText = sampleText;
                } else {
                    sampleText = "";
                    lastText = sampleText;
                }
                sampleTitle = buildSampleTitle();
                if (mActivity != null) {
                    anchorAdapter = new TTSAnchorAdapter2(mActivity, templateResult.mTTSTemplateList, TTSFragment.this);
                    anchorList.setAdapter(anchorAdapter);
                }

                loadPicture(anchorPic, ttsTemplate.gifimg);
                // Lyrics are laid out with time 100 before any playback has supplied a real
                // position.
                showLyrics(100);

                ImageLoader.loadImage(bgImage, ttsTemplate.backimg);

                setEmptyVisible(false);
            } else {
                if (alertNetwork) {
                    showEmptyTemplate();
                } else {
                    setEmptyVisible(true);
                }
            }
        } else {
            if (alertNetwork) {
                showEmptyTemplate();
            } else {
                setEmptyVisible(true);
            }
        }
    }

    /**
     * Inflates the stub on first use with a retry text; if setEmptyVisible inflated it first, that
     * text stays. The empty view is left hidden, and the list gets an adapter built with a null
     * list.
     */
    private void showEmptyTemplate() {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
            emptyView.setOnClickListener(this);
            emptyText = (TextView) emptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
            emptyText.setText("暂时没有大牌模板，点击再试一次");
        }
        emptyView.setVisibility(View.GONE);
        contactLayout.setVisibility(View.VISIBLE);
        anchorAdapter = new TTSAnchorAdapter2(mActivity, null, TTSFragment.this);
        anchorList.setAdapter(anchorAdapter);
    }

    /**
     * Shows either the empty view or the content layout, never both; tapping the empty view calls
     * requestTemplates through onClick.
     */
    private void setEmptyVisible(boolean visible) {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
            emptyView.setOnClickListener(this);
            emptyText = (TextView) emptyView.findViewById(com.iflytek.phoneshow.R.id.empty_image);
            emptyText.setText("没有请求到模板，点击再试一次");
        }
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            contactLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contactLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing without usable storage. When the text still equals the sample default, the
     * prebuilt sample audio is played by URL. Any other text goes to playOrStopTTS together with
     * the background audio. Resetting duration to 0 lets the next playback callbacks record a
     * fresh value.
     */
    private void playSample() {
        if (!SdCardUtils.checkSdCardStorage(mActivity)) {
            return;
        }
        if (currentSample == null) {
            toast("播放失败，请稍后重试");
        } else {
            duration = 0;
            playButton.setPlayStatusIcon(R.drawable.create_work_play_start);
            String sampleAudio = null;
            boolean useDefaultSample = false;
            String backaudio = null;
            if (currentSample != null) {
                useDefaultSample = StringUtils.isSameText(sampleText, currentSample.defaultText);
                backaudio = currentSample.backaudio;
                sampleAudio = currentSample.sampleaudio;
            }
            if (useDefaultSample) {
                ttsController.playTTSSampleUrl(ttsTemplate.ttsid, sampleText, ttsTemplate.name, backaudio, sampleAudio);
            } else {
                ttsController.playOrStopTTS(false, ttsTemplate.ttsid, sampleText, ttsTemplate.name, backaudio);
            }

        }
    }

    /**
     * Reports whether the text or the template differs from the baseline that resetPlayback set.
     * Two blank texts count as equal, and a blank text against a non-blank one counts as a change;
     * for example, lastText empty and sampleText "hello" gives true. Templates compare by id, and
     * exactly one null template counts as a change.
     */
    private boolean hasChanges() {
        boolean textChanged = false;
        if (StringUtils.isBlank(lastText) && StringUtils.isBlank(sampleText)) {
            textChanged = false;
        } else if (StringUtils.isNotBlank(lastText) && StringUtils.isNotBlank(sampleText)) {
            textChanged = !lastText.equals(sampleText);
        } else {
            textChanged = true;
        }
        boolean templateChanged = false;
        if (lastTemplate == null || ttsTemplate == null) {
            if (lastTemplate != null || ttsTemplate != null) {
                templateChanged = true;
            }
        } else {
            templateChanged = !lastTemplate.id.equals(ttsTemplate.id);
        }
        return templateChanged || textChanged;
    }

    /**
     * Records 0 for save or 1 for share in mOperateType, which handleTtsResult reads when the
     * response arrives. The request carries the current text, the anchor ttsid and the sample
     * background audio. A 30 second wait dialog covers it, and onCancel or onTimeout stop
     * baseRequest.
     */
    private void startWorkOperation(int operationType) {
        mOperateType = operationType;

        if (ttsTemplate == null) {
            toast("当前主播无效，请重新选择");
            return;
        }

        DiyRingTTSRequest request = new DiyRingTTSRequest();
        request.enabled = false;
        request.textContent = sampleText;
        request.anchorId = ttsTemplate.ttsid;
        if (currentSample != null) {
            request.bgAudioUrl = currentSample.backaudio;
        }
        baseRequest = ProtocolRequests.buildPostRequest(request, this, request.getContent());
        startTimer(request.requestType, 0);
        showWaitDialog(true, 30000, request.requestType);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Each timeout id maps to the pending work it owns: 113 stops baseRequest, 128 cancels the
        // download, and 240 clears the template cache.
        if (dialog instanceof TimeoutDialog) {
            TimeoutDialog timeoutDialog = (TimeoutDialog) dialog;
            switch (timeoutDialog.timeoutId) {
            case 113:
                if (baseRequest != null) {
                    baseRequest.stop();
                    baseRequest = null;
                }
                break;
            case 128:
                if (downloader != null) {
                    downloader.cancel();
                    downloader = null;
                }
                break;
            case 240:
                if (templateRequest != null) {
                    TTSTemplatePresenter.clearCache();
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int reqId) {
        super.onTimeout(dialog, reqId);
        dismissWaitDialog();
        // Cancels per id exactly as onCancel does, but also closes the wait dialog first and then
        // shows the network timeout toast.
        switch (reqId) {
        case 113:
            if (baseRequest != null) {
                baseRequest.stop();
                baseRequest = null;
            }
            break;
        case 128:
            if (downloader != null) {
                downloader.cancel();
                downloader = null;
            }
            break;
        case 240:
            if (templateRequest != null) {
                TTSTemplatePresenter.clearCache();
            }
            break;
        default:
            break;
        }
        toast(com.iflytek.phoneshow.R.string.network_timeout);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
            receiver = null;
        }
        // Unregisters only when the controller, the activity and the receiver are all present,
        // mirroring the registration in onCreate.
        if (ttsController != null && mActivity != null && playerEventReceiver != null) {
            ttsController.unRegisterBroadcast(mActivity, playerEventReceiver);
        }
        dismissWaitDialog();
        if (baseRequest != null) {
            baseRequest.stop();
            baseRequest = null;
        }
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }

        // Drops queued Volley requests tagged 246, the same type that onVolleyResponse handles for
        // share replies.
        VolleyRequests.cancelAllByTag(Integer.valueOf(246));

        if (templateRequest != null) {
            TTSTemplatePresenter.clearCache();
        }

        // super runs last, after the receivers, requests and download above have been released.
        super.onDestroy();
    }

    /**
     * While loading, only the progress bar and buffering tip are visible and a 60 second timer (60
     * * 1000 ms) runs; if it fires, the MSG_TTS_TIMEOUT case in handleMessage ends loading and
     * stops playback. Leaving loading stops that timer but does not bring the edit tip back.
     */
    private void setLoadingState(boolean loading) {
        if (loading) {
            startTimer(MSG_TTS_TIMEOUT, 60 * 1000);
            loadingBar.setVisibility(View.VISIBLE);
            setEditTipVisible(false);
            playButton.setVisibility(View.GONE);
            lrcView.setVisibility(View.GONE);
            bufferingTip.setVisibility(View.VISIBLE);
        } else {
            stopTimer(MSG_TTS_TIMEOUT);
            loadingBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            lrcView.setVisibility(View.VISIBLE);
            bufferingTip.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during buffering cancels the TTS request and stays on the screen; otherwise
            // handleBack decides between leaving and asking first.
            if (loadingBar.getVisibility() == View.VISIBLE) {
                setLoadingState(false);
                if (ttsController != null) {
                    ttsController.cancelRequestTTS();
                }
                showEditTip("onKeyDown");
                processed = true;
            } else {
                processed = handleBack();
            }
        } else {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

    @Override
    public void onPlayStart(String url) {
        try {
            // Rounds the player position to whole seconds, for example 12,600 / 1000.0 to 13, and
            // caches it under the current text; an exception from the player service leaves 0.
            duration = (int) Math.round(MyApplication.getInstance().getPlayerService().getPosition() / 1000.0);
        } catch (Exception e) {
            duration = 0;
            e.printStackTrace();
        }
        cacheDuration(sampleText, "" + duration);
        mHandler.sendEmptyMessage(MSG_LYRICS_SCROLL_START);
        setLoadingState(false);

        playButton.setPlayStatusIcon(R.drawable.create_work_play_stop);

        // This local shadows the field, so the play button receives the raw, unrounded position
        // value rather than the rounded seconds.
        int duration = MyApplication.getInstance().getPlayerService().getPosition();
        playButton.setDuration(duration);
        // Lyrics are rebuilt with that value plus one, then the 300 ms MSG_LRC_SCROLL loop begins.
        showLyrics(MyApplication.getInstance().getPlayerService().getPosition() + 1);

        if (lrcView != null) {
            lrcView.a(MyApplication.getInstance().getPlayerService().getDuration(), true);
            mHandler.sendEmptyMessageDelayed(MSG_LRC_SCROLL, 300);
        }

        setEditTipVisible(false);
    }

    @Override
    public void onPlayStop(String url) {
        // Stopping the cover animation, the lyric loop and showing the edit tip happen together so
        // the idle layout is restored in one step.
        mHandler.sendEmptyMessage(MSG_LYRICS_SCROLL_END);

        playButton.setPlayStatusIcon(R.drawable.create_work_play_start);

        stopLyricsScroll();
        showEditTip("onPlayStop");
    }

    @Override
    public void onPlayDuration(String url) {
        // Takes the duration from the URL through StarZoneFragment.formatTTSUrlTime and caches it
        // for the current text, replacing any value stored by onPlayStart.
        duration = StarZoneFragment.formatTTSUrlTime(url);
        cacheDuration(sampleText, "" + duration);
    }

    private void showLyrics(int lyricsTime) {
        if (lrcView != null) {
            // Blank text is replaced by the default sample string before formatting, so sampleText
            // itself changes as a side effect.
            if (StringUtils.isBlank(sampleText)) {
                sampleText = getString(R.string.default_tts_sample);
            }
            List<com.lg.lrcview_master.LrcRow> rows = LrcFormatter.getLyrics(sampleText, lyricsTime);
            lrcView.setLrcRows(rows);
        }
    }

    private void stopLyricsScroll() {
        if (lrcView != null) {
            // Removing the pending MSG_LRC_SCROLL messages ends the 300 ms update loop.
            lrcView.a(0, false);
            mHandler.removeMessages(MSG_LRC_SCROLL);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case MSG_TTS_TIMEOUT:
            setLoadingState(false);
            Toast.makeText(mActivity, "播放超时", Toast.LENGTH_SHORT).show();
            PlayerService service = MyApplication.getInstance().getPlayerService();
            if (service != null) {
                service.stopPlayback();
            }
            break;
        case MSG_LYRICS_SCROLL_END:
            Animatable animatable = getCoverAnimatable();
            if (animatable != null) {
                // Stops the cover only when it is running and either nothing plays or the playing
                // item is not this screen's.
                if ((PlayerStateHelper.isPlaying() == false || (ttsController != null && ttsController.isCurrentPlayItem() == false)) && animatable.isRunning()) {
                    animatable.stop();
                }
            }
            break;
        case MSG_LYRICS_SCROLL_START:
            Animatable animatable2 = getCoverAnimatable();
            if (animatable2 != null) {
                if (PlayerStateHelper.isPlaying()) {
                    if (animatable2.isRunning() == false) {
                        animatable2.start();
                    }
                } else if (animatable2.isRunning()) {
                    mHandler.sendEmptyMessage(MSG_LYRICS_SCROLL_END);
                }
            }
            break;
        case MSG_LRC_SCROLL:
            lrcView.a(MyApplication.getInstance().getPlayerService().getDuration(), false);
            if (MyApplication.getInstance().getPlayerService().getDuration() <= MyApplication.getInstance().getPlayerService().getPosition()) {
                mHandler.sendEmptyMessageDelayed(MSG_LRC_SCROLL, 300);
            }
            break;
        case MSG_EDIT_BUBBLE:
            // Reached 5 seconds after showEditTip; it plays the tip's hide animation.
            setEditTipVisible(true);
            break;
        default:
            break;
        }
    }

    /**
     * Returns null until the anchor picture has a controller with an animated image, so each
     * caller checks for null.
     */
    private Animatable getCoverAnimatable() {
        DraweeController controller = anchorPic != null ? anchorPic.getController() : null;
        return controller != null ? controller.getAnimatable() : null;
    }

    @Override
    public void onTTSUrlChanged(String audio, String local) {
        // Ignored when either value is blank. When either URL changes, new audio exists, so
        // resetPlayback marks the current text and template as the baseline before the URLs are
        // stored.
        if (!StringUtils.isBlank(audio) && !StringUtils.isBlank(local)) {
            if (!audio.equals(audioUrl) || !local.equals(localUrl)) {
                resetPlayback();

                audioUrl = audio;
                localUrl = local;
            }
        }
    }

    /**
     * Clears workId and both save flags so the next save creates a new work, and passes an empty
     * id with the current title to the controller.
     */
    final void resetPlayback() {
        workId = "";
        lastText = sampleText;
        lastTemplate = ttsTemplate;
        workSaved = false;
        saveFinished = false;
        ttsController.setParam("", sampleTitle);
    }

    @Override
    public void onTTSBuffering() {
        // Enters the loading state, which arms the 60 second timeout, and stops the cover
        // animation while audio buffers.
        setLoadingState(true);
        playButton.setPlayStatusIcon(R.drawable.create_work_play_start);

        mHandler.sendEmptyMessage(MSG_LYRICS_SCROLL_END);

        setEditTipVisible(false);
    }

    @Override
    public void onTTSPlayError() {
        // Restores the idle play icon and lyrics at time 100, leaves loading, and shows the edit
        // tip if this screen's item was playing.
        playButton.setPlayStatusIcon(R.drawable.create_work_play_start);

        mHandler.sendEmptyMessage(MSG_LYRICS_SCROLL_END);

        showLyrics(100);

        setLoadingState(false);
        showEditTip("onTTSPlayError");
    }

    @Override
    public void onClick(View v) {
        if (v == playButton || v == anchorPic) {
            playSample();
        } else if (v == saveWorkLayout) {
            // Save order: blank text warns; unchanged default text with sample audio saves that
            // audio; an existing audioUrl with no change since resetPlayback saves it; anything
            // else requests new audio with operation 0.
            if (SdCardUtils.checkSdCardStorage(mActivity)) {
                if (StringUtils.isBlank(sampleText)) {
                    Toast.makeText(mActivity, "你还没有编辑播报文本", Toast.LENGTH_SHORT).show();
                } else if ((currentSample != null && StringUtils.isNotBlank(currentSample.sampleaudio)) && StringUtils.isSameText(currentSample.defaultText, sampleText)) {
                    showSaveWorkDialog(currentSample.sampleaudio);
                } else if (!StringUtils.isBlank(audioUrl) && !hasChanges()) {
                    showSaveWorkDialog(audioUrl);
                } else {
                    startWorkOperation(0);
                }
            }
        } else if (v == lrcView || v == editTextView) {
            // Playback stops and loading clears before the editor opens with the background image
            // and the sample list; the result arrives in onActivityResult under CODE_REQUEST.
            if (PlayerStateHelper.hasActivePlayback()) {
                stopPlayerForce();
            }
            setLoadingState(false);
            Intent intent = null;
            // Below Honeycomb the low-API editor activity is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                intent = new Intent(mActivity, TTSContextEditActivityForLowApi.class);
            } else {
                intent = new Intent(mActivity, TTSContextEditActivity.class);
            }
            if (ttsTemplate != null) {
                intent.putExtra("key_bg_url", ttsTemplate.backimg);
                intent.putExtra("key_sample", ttsTemplate.mTtsSamples);
            }
            startActivityForResult(intent, CODE_REQUEST, R.anim.push_left_in, R.anim.push_right_out);
        } else if (v == shareWorkLayout) {
            FlowerCollector.onEvent(mActivity, "click_share_on_tts");
            mShareTitle = MyApplication.getInstance().getString(R.string.share_tts);
            // A new share record is needed when the template or text differs from the last share.
            // Default sample audio ending in .mp3 is preferred, then an unchanged audioUrl;
            // otherwise audio is requested with operation 1.
            if (ttsTemplate == null || !StringUtils.isSameText(shareTtsId, ttsTemplate.id) || !StringUtils.isSameText(shareText, sampleText)) {
                if (currentSample != null && StringUtils.isNotBlank(currentSample.defaultText)
                        && currentSample.defaultText.equalsIgnoreCase(currentSample.text) && StringUtils.isNotBlank(currentSample.sampleaudio)
                        && currentSample.sampleaudio.endsWith(".mp3")) {
                    // audioUrl is set to the sample audio, so a later repeat share can go through
                    // shareWithUrl.
                    audioUrl = currentSample.sampleaudio;
                    shareTts(currentSample.sampleaudio, true);
                } else if (StringUtils.isNotBlank(audioUrl) && !hasChanges()) {
                    shareTts(audioUrl, true);
                } else {
                    startWorkOperation(1);
                }
            } else {
                // Same template and text as the last share: with a known share number and URL the
                // share sheet opens directly; otherwise a share record is requested again.
                if (StringUtils.isNotBlank(mShareWorkNo) && StringUtils.isNotBlank(mShareUrl)) {
                    if (StringUtils.isNotBlank(audioUrl)) {
                        shareWithUrl();
                    } else {
                        if (currentSample != null && StringUtils.isNotBlank(currentSample.defaultText)
                                && currentSample.defaultText.equalsIgnoreCase(currentSample.text) && currentSample.sampleaudio != null) {
                            String sampleUrl = currentSample.sampleaudio;
                            if (ttsTemplate != null) {
                                // Sets the same share fields as shareWithUrl, but with the sample
                                // audio instead of audioUrl.
                                sharing = false;

                                share(getShortShareText(), null, ttsTemplate.simg, sampleUrl, mShareUrl, null,
                                        new ShareSuccessDialogListener(this), new ShareCancelDialogListener(this));

                                shareTtsId = ttsTemplate.id;
                                shareText = sampleText;
                            }
                        } else {
                            startWorkOperation(1);
                        }
                    }
                } else {
                    if (StringUtils.isNotBlank(audioUrl)) {
                        shareTts(audioUrl, true);
                    } else {
                        if (currentSample != null && StringUtils.isNotBlank(currentSample.defaultText)
                                && currentSample.defaultText.equalsIgnoreCase(currentSample.text) && currentSample.sampleaudio != null) {
                            shareTts(currentSample.sampleaudio, true);
                        } else {
                            startWorkOperation(1);
                        }
                    }
                }
            }
        } else if (v == emptyView) {
            requestTemplates();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case CODE_REQUEST:
            // Replaces the template's samples with the edited list and makes its first entry
            // current. Both URLs are cleared so a later save or share cannot reuse audio of the
            // old text, and then the new text plays at once.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<TTSSample> samples = (ArrayList<TTSSample>) data.getSerializableExtra("key_sample");
                sampleIndex = 0;
                if (ttsTemplate.mTtsSamples != null) {
                    ttsTemplate.mTtsSamples.clear();
                }
                ttsTemplate.mTtsSamples = samples;

                currentSample = ttsTemplate.mTtsSamples.get(sampleIndex);

                ttsTemplate.setRandomSample(samples.get(0));
                sampleText = currentSample.text;
                sampleTitle = buildSampleTitle();
                showLyrics(100);
                localUrl = "";
                audioUrl = "";
                playSample();
                // edited is set only here, and only when the text differs from the default; this
                // branch never clears it, only resetData does.
                if (!StringUtils.isSameText(currentSample.defaultText, currentSample.text)) {
                    edited = true;
                }
            }
            break;
        // 1003 falls through to the dialog forwarding below; other codes go only to super and
        // return.
        case 1003:
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // showSaveWorkDialog nulls shareDialog, so at most one dialog receives the result, with
        // the save dialog checked first.
        if (saveWorkDialog != null) {
            saveWorkDialog.handleResult(requestCode, resultCode);
        } else if (shareDialog != null) {
            shareDialog.onLoginResult(resultCode, requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always stops playback first. With unsaved edits it shows the exit question and returns true;
     * otherwise it finishes the activity and returns false.
     */
    public final boolean handleBack() {
        boolean processed = false;
        stopPlayerForce();
        if (!workSaved && edited) {
            processed = true;
            AskDialog dialog = new AskDialog(mActivity, getString(R.string.create_work_exit_tip), "", false);
            dialog.setListener(new ExitDialogListener(this));
            dialog.show();
        } else {
            mActivity.finish();
        }
        return processed;
    }

    @Override
    public void onWorkSaveAndSetSuccess(String workId, String shareId) {
        // Records the new work id and logs a stat event of type 7 with the current template and
        // audio.
        this.workId = workId;
        reportShare("7");
    }

    @Override
    public void onResume() {
        super.onResume();
        // None of the remaining steps run until the fragment has been activated.
        if (!mIsActivated) {
            return;
        }
        // Templates are fetched only when none are loaded yet.
        if (!(templateResult != null && templateResult.mTTSTemplateList != null && !templateResult.mTTSTemplateList.isEmpty())) {
            requestTemplates();
        }
        // Drops any pending tip-hide message left over from before the pause.
        mHandler.removeMessages(MSG_EDIT_BUBBLE);
        flowerCollectorPageStart();

        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onPause() {
        super.onPause();
        setEditTipVisible(false);
        flowerCollectorPageEnd();
    }

    /**
     * Picks a free file name in the ring directory. If name.mp3 is a directory or exists with
     * content, name_1.mp3, name_2.mp3 and so on are tried; for example, A.mp3 taken gives A_1, and
     * fileName follows the chosen base. The local TTS file is then copied when it exists with
     * content, and a missing file or a failed copy falls back to downloading the URL.
     */
    @Override
    public void onNeedDownload(String url) {
        if (url != null) {
            String name = sampleTitle;
            if (StringUtils.isBlank(name)) {
                name = "";
            }
            fileName = name;

            StoragePaths.getInstance();
            String filePath = StoragePaths.getRingDir() + name.concat(".mp3");
            File mFile = new File(filePath);
            int index = 1;
            while (mFile.isDirectory() || (mFile.exists() && mFile.length() > 0)) {
                StoragePaths.getInstance();
                filePath = StoragePaths.getRingDir() + name + "_" + index + ".mp3";
                fileName = name + "_" + index;
                mFile = new File(filePath);
                index++;
            }

            mFile = new File(filePath);
            if (mFile.exists() && mFile.length() > 0) {
                onDownloadCompleted();
            } else if (StringUtils.isNotBlank(localUrl) && new File(localUrl).exists() && new File(localUrl).length() > 0) {
                try {
                    FileCopier.copyFile(localUrl, filePath);
                    onDownloadCompleted();
                } catch (Exception e) {
                    downloadRingtone(url);
                    e.printStackTrace();
                }
            } else {
                downloadRingtone(url);
            }
        }
    }

    @SuppressWarnings("static-access")
    @Override
    public void onSaveWorkSuccess(String workId, String workName, int operateType, boolean alert) {
        this.workId = workId;
        workSaved = true;

        saveFinished = true;

        // Logs type 11 when the text differs from the sample default or there is no sample,
        // otherwise type 12.
        reportShare(isTextEdited() ? "11" : "12");

        // Per template and sample save counter: the first save stores 0, each later one adds 1 (2
        // becomes 3), and an unparsable value restarts at 0. buildSampleTitle appends it to later
        // titles.
        if (alert && ttsTemplate != null && currentSample != null) {
            String count = CacheForEverHelper.loadString(ttsTemplate.id, currentSample.id);
            if (StringUtils.isBlank(count)) {
                CacheForEverHelper.saveString(ttsTemplate.id, currentSample.id, "0");
            } else {
                try {
                    int countValue = Integer.parseInt(count);
                    countValue++;
                    CacheForEverHelper.saveString(ttsTemplate.id, currentSample.id, String.valueOf(countValue));
                } catch (Exception e) {
                    CacheForEverHelper.saveString(ttsTemplate.id, currentSample.id, "0");
                }
            }
        }

        // The controller now gets the saved work id in place of the empty id from resetPlayback.
        ttsController.setParam(workId, sampleTitle);

        // Checks that the activity exists and is not finishing before casting it to
        // CreateWorkActivity.
        if (mActivity != null && !mActivity.isFinishing()) {
            ((CreateWorkActivity) mActivity).onWorkSaveSuccess(operateType);
        }
    }

    @Override
    public void onSaveWorkFailed() {

    }

    final boolean isTextEdited() {
        // A missing sample counts as edited text.
        return currentSample == null || !StringUtils.isSameText(currentSample.defaultText, currentSample.text);
    }

    @Override
    public boolean needSaveData() {
        // Same condition that makes handleBack show the exit question.
        return !workSaved && edited;
    }

    @Override
    public void resetData() {
        // Returns the screen to idle: stops playback, hides loading and the tip, cancels the
        // request and download, clears edited and audioUrl, and then posts clearCacheTask.
        stopPlayerForce();
        setLoadingState(false);
        setEditTipVisible(false);
        if (baseRequest != null) {
            baseRequest.stop();
            baseRequest = null;
        }
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
        if (templateRequest != null) {
            TTSTemplatePresenter.clearCache();
        }
        edited = false;
        audioUrl = null;

        CacheForEverHelper.post(clearCacheTask);
    }

    @Override
    public void onTemplateRequestStart(int requestId, boolean loadMore) {
        // Each template request shows a 30 second wait dialog under its own id; the complete,
        // error, no-more and more-complete callbacks each dismiss it.
        showWaitDialog(true, 30000, requestId);
    }

    @Override
    public void onTemplateRequestComplte(TTSTemplateResult templateResult) {
        dismissWaitDialog();
        // Presenter results are applied with alertNetwork false, so an empty list shows the empty
        // view.
        applyTemplateResult(templateResult, false);
    }

    @Override
    public void onTemplateRequestError(String errorCode, String errorMsg) {
        dismissWaitDialog();
        setEmptyVisible(true);
    }

    @Override
    public void onTemplateNoMore() {
        dismissWaitDialog();
    }

    @Override
    public void onTemplateRequestMoreComplete(TTSTemplateResult templateResult) {
        dismissWaitDialog();
    }

    @Override
    public final void onAnchorClick(int position, TTSTemplate info) {
        if (anchorAdapter != null) {
            // The last adapter position, or a null template, opens a feedback dialog instead of
            // switching anchors.
            if (info != null && position < anchorAdapter.getItemCount() - 1) {
                // Identity comparison: tapping the selected anchor again only replays its sample.
                if (ttsTemplate != info) {
                    FlowerCollector.onEvent(mActivity, "switch_tts_module");
                    stopPlayerForce();
                    // Switching clears both URLs and resets the baseline, so save and share
                    // request audio for the new anchor.
                    localUrl = "";
                    audioUrl = "";
                    ttsTemplate = info;

                    currentSample = ttsTemplate.getRandomSample();
                    if (currentSample != null) {
                        sampleText = currentSample.text;
                    } else {
                        sampleText = "";
                    }
                    sampleTitle = buildSampleTitle();
                    resetPlayback();

                    showLyrics(100);

                    ImageLoader.loadImage(bgImage, info.backimg);
                    loadPicture(anchorPic, info.gifimg);
                    playSample();

                    // 更新选中的主播
                    TTSAnchorAdapter2 adapter = anchorAdapter;
                    // Refreshes both the old and the new row so the selection mark moves.
                    if (position >= 0 && position < adapter.getItemCount() && position != adapter.selectedPosition) {
                        int oldPosition = adapter.selectedPosition;
                        adapter.selectedPosition = position;
                        adapter.notifyItemChanged(oldPosition);
                        adapter.notifyItemChanged(adapter.selectedPosition);
                    }
                } else {
                    playSample();
                }
            } else {
                new FeedbackDialog(mActivity, "1").show();
            }
        }
    }

    private void loadPicture(SimpleDraweeView view, String imageUrl) {
        // Every cover load goes through imageListener.
        ImageLoader.loadImageWithListener(view, imageUrl, imageListener);
    }

    /**
     * Sends a share-record request with the work, sample and template ids, text, audio URL and
     * titles; the reply arrives in onVolleyResponse. showDialog is false when a wait dialog is
     * already up from startWorkOperation.
     */
    private void shareTts(String audUrl, boolean showDialog) {
        String sampleId = null;
        if (currentSample != null) {
            sampleId = currentSample.id;
        }
        String tplId = null;
        if (ttsTemplate != null) {
            tplId = ttsTemplate.id;
        }
        TtsShareProtocol protocol = new TtsShareProtocol(workId, sampleId, tplId, sampleText, audUrl, mShareTitle, sampleTitle);
        ResponseHandler.execute(protocol, this).enqueue();

        if (showDialog) {
            showWaitDialog(true, 30000, protocol.requestType);
        }
    }

    /**
     * 处理合成请求的结果，按当前操作类型继续保存或分享
     */
    void handleTtsResult(DiyRingTTSResult result) {
        // Success with an audio URL caches the duration and resets the baseline, so hasChanges
        // turns false for this text. Operation 0 closes the wait dialog and opens the save dialog;
        // operation 1 starts the share request and leaves the dialog for onVolleyResponse to
        // close. Success without a URL or a null result ends in the generic failure toast, and a
        // failed result shows its own message.
        if (result != null && result.requestSuccess()) {
            audioUrl = result.getAudioUrl();
            duration = StarZoneFragment.formatTTSUrlTime(result.getDuration());
            if (StringUtils.isNotBlank(audioUrl)) {
                cacheDuration(sampleText, "" + duration);
                resetPlayback();
                if (mOperateType == 0) {
                    dismissWaitDialog();
                    showSaveWorkDialog(audioUrl);
                    return;
                }
                if (mOperateType == 1) {
                    shareTts(audioUrl, false);
                }
                return;
            }
            dismissWaitDialog();
        } else {
            dismissWaitDialog();
            if (result != null) {
                toast(result.getReturnDesc());
                return;
            }
        }
        toast(R.string.create_tts_work_failed);
    }

    /**
     * 由主播、文本和背景音生成缓存文件名
     */
    String getTtsCacheFileName() {
        // The key joins ttsid, "@", text and background audio; for example, ttsid t1, text hello
        // and no background give t1@hello. Without a template or ttsid the result is null.
        String cacheName;
        if (ttsTemplate != null && StringUtils.isNotBlank(ttsTemplate.ttsid)) {
            String backAudio = currentSample != null && !StringUtils.isBlank(currentSample.backaudio) ? currentSample.backaudio : "";
            String text = StringUtils.isNotBlank(sampleText) ? sampleText : "";
            String key = ttsTemplate.ttsid + "@" + text + backAudio;
            StoragePaths.getInstance();
            cacheName = StoragePaths.getAudioCacheFile(key, ".");
        } else {
            cacheName = null;
        }
        return cacheName;
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int reqType, StatItem stat) {
        // The result is handled on the UI thread.
        runOnUiThread(new DiyRingResultRunnable(this, reqType, result));
    }

    @Override
    public void onHttpRequestError(int reqType, int status, String errMsg, StatItem stat) {
        // The error toast is shown on the UI thread.
        runOnUiThread(new NetworkErrorToast(this));
    }

    @Override
    public void onVolleyResponse(BaseResult result, int reqType, boolean success, StatItem stat) {
        dismissWaitDialog();
        switch (reqType) {
        case 246:
            if (result != null && result.requestSuccess()) {
                SaveWorkShareResult shareResult = (SaveWorkShareResult) result;
                if (StringUtils.isNotBlank(shareResult.shrno) && StringUtils.isNotBlank(shareResult.shrurl)) {
                    mShareWorkNo = shareResult.shrno;
                    mShareUrl = shareResult.shrurl;
                    shareWithUrl();
                } else {
                    toast("分享失败，稍后再试");
                }
            } else {
                toast("分享失败，稍后再试");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Opens the share sheet with the short text, the template's small image, audioUrl and the
     * share URL, then records the template id and text so the next identical tap skips the
     * request.
     */
    private void shareWithUrl() {
        if (ttsTemplate != null) {
            ShareSuccessListener shareSuccessListener = new ShareSuccessListener(this);
            ShareCancelListener shareCancelListener = new ShareCancelListener(this);
            sharing = false;
            share(getShortShareText(), null, ttsTemplate.simg, audioUrl, mShareUrl, null, shareSuccessListener, shareCancelListener);

            shareTtsId = ttsTemplate.id;
            shareText = sampleText;
        }
    }

    /**
     * Texts longer than 25 characters are cut; for example, a 30 character text becomes its first
     * 25 characters plus three dots. It reads currentSample.text, not sampleText.
     */
    private String getShortShareText() {
        String shortText = currentSample.text;
        if (StringUtils.isBlank(shortText)) {
            shortText = "";
        } else if (shortText.length() > 25) {
            shortText = shortText.substring(0, 25) + "...";
        }
        return shortText;
    }

    void reportShare(String diyType) {
        // Stat event with the anchor id and name, work id, audio URL and title; the diyType values
        // come from the callers.
        StatEventManager.getInstance().logDiy("1", ttsTemplate.ttsid, ttsTemplate.name, workId, audioUrl, sampleTitle, diyType);
    }

    /**
     * A blank URL reports failure and missing storage stops; otherwise the download into the ring
     * directory starts with fileName plus .mp3, and its outcome comes back through the listener
     * methods below.
     */
    private void downloadRingtone(String url) {
        if (StringUtils.isBlank(url)) {
            toast(R.string.set_failed);
            return;
        }
        if (!SdCardUtils.checkSdCardStorage(mActivity)) {
            return;
        }

        WebMusicItem webMusicItem = new WebMusicItem();
        webMusicItem.setFileDownloadUrl(url);
        webMusicItem.setFileName(fileName.concat(".mp3"));
        this.downloadItem = webMusicItem;
        StoragePaths.getInstance();
        downloader = new RingDownloadTask(webMusicItem, mActivity, StoragePaths.getRingDir());
        downloader.setListener(this);
        downloader.start();
    }

    /**
     * destPath is the audio to save: sample audio, an unchanged audioUrl, or freshly requested
     * audio. The dialog also gets the cached duration for the current text (null if none was
     * cached) and the activity and theme ids from CreateWorkActivity.
     */
    private void showSaveWorkDialog(String destPath) {
        shareDialog = null;
        // 保存作品对话框
        saveWorkDialog = new SelectOptionsDialog(mActivity, this, 0, destPath, workId, "5", "", this.sampleTitle, mHandler,
                TTSFragment.this, this, ((CreateWorkActivity) mActivity).needShowSaveWorkVisilibity(), TTSFragment.this);
        saveWorkDialog.submitSetRequest(mLoc);
        saveWorkDialog.resultListener = new TtsSetResultListener(this);
        if (ttsTemplate != null) {
            saveWorkDialog.setSourceInfo(ttsTemplate.ttsid, ttsTemplate.id, "", "1", sampleText, durationMap != null ? durationMap.get(sampleText) : null);
        }

        saveWorkDialog.setExtraInfo(((CreateWorkActivity) mActivity).getSaveWorkActId(), ((CreateWorkActivity) mActivity).getSaveWorkThemeId());
        saveWorkDialog.showDialog();
    }

    @Override
    public void onDownloadStarted(WebMusicItem info) {
        // Each download callback posts its UI work through runOnUiThread.
        runOnUiThread(new WaitDialogDismisser(this));
    }

    @Override
    public void onProgress(WebMusicItem resItem) {

    }

    @Override
    public void onError(boolean isFileInvalid) {
        runOnUiThread(new DownloadFailedToast(this));
    }

    @Override
    public void onSdcardSpaceError() {
        runOnUiThread(new NoStorageToast(this));
    }

    @Override
    public void onSdcardInvalid() {
        runOnUiThread(new CheckSdToast(this));
    }

    @Override
    public void onDownloadCompleted() {
        runOnUiThread(new SaveAudioRunnable(this));
    }

    @Override
    public void onDialogPlayStart() {
        // Resets the play icon and the lyric loop when the dialog starts its own playback.
        playButton.setPlayStatusIcon(R.drawable.create_work_play_start);
        stopLyricsScroll();
    }

    /**
     * The title is template name, 之, sample name, plus the save counter when one is stored; for
     * example, name A, sample B and counter 3 give A之B3. An unparsable counter drops the number,
     * and without a template or sample the title is 新作品.
     */
    private String buildSampleTitle() {
        String title = "";
        if (ttsTemplate != null && currentSample != null) {
            String count = CacheForEverHelper.loadString(ttsTemplate.id, currentSample.id);
            if (StringUtils.isBlank(count)) {
                title = String.format("%1$s之%2$s", ttsTemplate.name, currentSample.name);
            } else {
                try {
                    int index = Integer.parseInt(count);
                    title = String.format(Locale.getDefault(), "%1$s之%2$s%3$d", ttsTemplate.name, currentSample.name, index);
                } catch (Exception e) {
                    title = String.format("%1$s之%2$s", ttsTemplate.name, currentSample.name);
                }
            }
        } else {
            title = "新作品";
        }

        return title;
    }

    @Override
    public void onTTSClickPlay() {

    }

    @Override
    public void onTTSClickStop() {

    }

    @Override
    public void onTTSPlayRequestUrlSuccess(String resultUrl, DiyRingTTSResult result, StatItem stat) {

    }

    @Override
    public void onTTSPlayRequestUrlError(String resultUrl, StatItem stat) {

    }

    /**
     * Stops a running cover animation when the post-play local broadcast arrives; it is registered
     * in onCreate and unregistered in onDestroy.
     */
    private final class PlayNotificationReceiver extends BroadcastReceiver {

        private PlayNotificationReceiver() {

        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (RingPlayNotificationReceiver.POST_PLAY_ACTION.equals(action)) {
                Animatable animatable = getCoverAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    animatable.stop();
                }
            }
        }
    }

    /**
     * Acts only when the controller's current item belongs to this screen. It resets that item,
     * shows the tip with its show animation, and schedules MSG_EDIT_BUBBLE after 5 seconds to hide
     * it. The argument is only logged.
     */
    private void showEditTip(String addition) {
        if (ttsController != null && ttsController.isCurrentPlayItem()) {
            ttsController.resetPlayItem();
            editTextLayout.setVisibility(View.VISIBLE);
            editTextView.startAnimation(editTextTipShow);

            mHandler.removeMessages(MSG_EDIT_BUBBLE);
            mHandler.sendEmptyMessageDelayed(MSG_EDIT_BUBBLE, 5000);

            LogUtil.logInfo("ttsdebug", "调用动画了:" + addition);
        }
    }

    /**
     * true does not show the tip: it plays the hide animation, and onAnimationEnd then hides the
     * layout. false hides it at once. Both paths drop any pending MSG_EDIT_BUBBLE, the true path
     * when the animation ends.
     */
    private void setEditTipVisible(boolean visible) {
        if (visible) {
            editTextTipHide.setAnimationListener(this);
            editTextView.startAnimation(editTextTipHide);
        } else {
            editTextLayout.setVisibility(View.GONE);
            mHandler.removeMessages(MSG_EDIT_BUBBLE);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This listener is set here only on the hide animation, so its end hides the layout and
        // cancels the pending message.
        editTextLayout.setVisibility(View.GONE);
        mHandler.removeMessages(MSG_EDIT_BUBBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Creates the map on first use. Values are strings; for example, text hello played for 13
     * seconds stores "13" under hello, and a later entry for hello replaces it.
     */
    private void cacheDuration(String key, String durationString) {
        if (durationMap == null) {
            durationMap = new HashMap<String, String>();
        }
        durationMap.put(key, durationString);
    }
}
