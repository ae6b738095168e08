/*
 * Builds the screen for sharing a ring or work with a themed card, and plays its audio at the same
 * time. The card has a theme foreground, a background or user photo, and editable text. onCreate
 * checks the launch arguments and closes the activity when they are unusable. createView binds the
 * views, starts or adopts playback and shows the current theme. Tapping send runs initSaveParams,
 * then an optional photo upload through MultiFileUploader, then saveSendInfo, onVolleyResponse,
 * onSaveSendInfoComplete and sendOut, which opens the share pane. The snapshot fields
 * mOldSendPicResult and mOldSendText, together with the cached mShareInfoResult, let a repeated
 * send skip both the upload and the save request when nothing has changed. A theme change first
 * waits for the soft keyboard to close, and the switch then happens in onSizeChanged.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.ResizeLayout;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.SendSongSharePaneDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.s_work_sh.CutShareProtocol;
import com.iflytek.http.protocol.saveshareinfo.SaveShareInfoProtocol;
import com.iflytek.http.protocol.saveshareinfo.SaveShareInfoResult;
import com.iflytek.http.protocol.uploadscript.UploadImageProtocol;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.MultiFilePcmItem;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.FreeSendPcmParam;
import com.iflytek.ui.create.SaveCreateFragment.SaveWorkRingData;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ThemeDownloader;
import com.iflytek.ui.helper.ThemeDownloader.ThemeItem;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.viewentity.SelectCamaraOrPicBrowserDialog;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.InputLengthFilter;
import com.iflytek.utility.KeyboardUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 动态的自由点送
 */
public class FreeSendFragment extends BaseBLIVFragment implements View.OnClickListener, View.OnTouchListener,
        ResizeLayout.SizeChangeListener, ResponseHandler.ResponseListener, MultiFileUploader.UploadListener,
        ImageLoader.ImageLoadListener {
    private static final String TAG = FreeSendFragment.class.getSimpleName();
    /**
     * 自由点送页面
     */
    public static final int FREE_SEND_FRAGMENT_PAGE = 0;
    /**
     * 选择主题页面
     */
    public static final int SELECT_THEME_FRAGMENT_PAGE = 1;

    /**
     * Request id that onLoadImageComplete and onLoadImageFailed match, so that only the
     * foreground-image result is handled.
     */
    private static final int LOAD_IMAGE_ID_FOREGROUND = 100;

    /**
     * 分享单动态作品（铃声资源）
     */
    public static final int SHARE_WORK_FROM_TYPE_RINGRESITEM = 1;
    /**
     * 分享单动态（动态信息）
     */
    public static final int SHARE_WORK_FROM_TYPE_FRIENDDYM = 2;
    /**
     * 分享保存的作品
     */
    public static final int SHARE_WORK_FROM_TYPE_SAVEWORK = 3;
    /**
     * 分享保存的作品（从录制）
     */
    public static final int SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD = 4;
    /**
     * 分享剪辑保存的作品
     */
    public static final int SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT = 5;

    /**
     * The source type, id and name from the arguments are not used on this screen; they are only
     * passed on to the share pane in sendOut.
     */
    private String mFromType;
    private String mFromOctId;
    private String mFromOctNm;
    /**
     * Holds one of the five SHARE_WORK_FROM_TYPE_* values. It decides which of mRingResItem,
     * mDymInfo or mSaveWorkRingData is filled, and it drives every per-source switch below.
     */
    private int mShareWorkFromType;
    private RingResItem mRingResItem;
    private FriendsDymInfo mDymInfo;
    private SaveWorkRingData mSaveWorkRingData;
    private FreeSendTheme mDefaultSendTheme;
    /**
     * The theme now on screen. loadSdCardImage replaces it only at its very end, so that
     * comparisons inside that method still see the previous theme.
     */
    private ThemeItem mCurLoadingItem;
    private String mRingName;

    private int mTitleHeight;
    private ResizeLayout mSendRoot;
    ScrollView mScrollView;
    private View mBackV;
    private TextView mTitleTV;
    private TextView mSendTV;
    private PlayButton mPlayButton;

    private SimpleDraweeView mSendingPicIV;
    private ImageView mCoverIV;
    private View mPicSelectIV;

    private EditText mSendingWordsET;
    private TextView mRingNameTV;
    private View mChangeThemeTV;

    private SelectCamaraOrPicBrowserDialog mSelectPicDialog;
    /**
     * Server result of uploading the current photo. It is set to null whenever a new photo is
     * picked or the picture is reset, which forces a fresh upload on the next send.
     */
    UploadScriptResult mPicSaveResult;
    /**
     * Scaled copy of the foreground made by fitImage; it is recycled in onDestroy.
     */
    private Bitmap mFittedBmp;
    private float mScale = 1.0f;
    private long mStartTime = 0;
    /**
     * The user-chosen photo. While it is null, sending uses the theme background and passes an
     * empty image address.
     */
    private Bitmap mCurSelectedBmp;

    /**
     * These four bounds mark the tap area on the cover that opens the picture picker. Horizontally
     * it runs from 40dp to the screen width minus 40dp. Vertically it starts at the title height
     * plus 10dp and is 220dp tall.
     */
    private int MIN_X_VALUE;

    private int MAX_X_VALUE;

    private int MIN_Y_VALUE;

    private int MAX_Y_VALUE;

    /**
     * Touch-down position, used by onTouch to tell a tap from a drag.
     */
    int downEventX = 0;
    int downEventY = 0;

    private MultiFileUploader mUploader;
    /**
     * Last successful save-share response. It is reused by saveSendInfo when neither the picture
     * nor the text has changed.
     */
    private SaveShareInfoResult mShareInfoResult;

    /**
     * Snapshots of the photo result and the text as they were at the last save. isSendPicChanged
     * and isSendTextChanged compare the live state against them.
     */
    private UploadScriptResult mOldSendPicResult;
    private String mOldSendText;

    private OnChangeFragmentListener mChangeFragmentListener;

    /**
     * Whether the caller was already playing this audio. onCreate overwrites it, and it becomes
     * false when the argument is missing.
     */
    private boolean mIsPlaying = true;
    /**
     * Raw PCM file and its format, supplied only for saved works. When the path is set, playback
     * uses it in place of the ring address.
     */
    private FreeSendPcmParam mPcmParam;
    private String mPcmPath;
    private MultiFilePcmItem mPcmPlayableItem;
    private SendSongSharePaneDialog mShareDialog;
    private RingPlayAtNotificationManager.RingInfo2 mTempPlayNotifyItem;
    /**
     * Usable height, which is the screen height minus the title bar. Width is the full screen
     * width. Both are set in onCreate.
     */
    private int ITEM_HEIGHT;

    private int ITEM_WIDTH;

    boolean mShowingSoftInput;
    /**
     * Set when a theme change is waiting for the keyboard to close. onSizeChanged performs the
     * switch once the keyboard is reported hidden.
     */
    boolean mChangingPage = false;

    public void setListener(OnChangeFragmentListener l) {
        mChangeFragmentListener = l;
    }

    public interface OnChangeFragmentListener {
        /**
         * 当主题换为{@code item}时会回调此方法
         * @param item
         */
        void onThemeSelected(ThemeItem item);
        /**
         * Called with SELECT_THEME_FRAGMENT_PAGE when the user asks to change the theme.
         */
        void onFragmentSelected(int fragmentIndex);
    }

    /**
     * Reads and checks the launch arguments. Each missing or invalid value finishes the hosting
     * activity and returns early, so later code can rely on the source object, the default theme
     * and the screen size being set. A null bundle is only logged, and no finish happens in that
     * case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            LogUtil.logDebug("jdoe", "输入参数有问题");
            return;
        } else {
            mFromType = bundle.getString("from_type");
            mFromOctId = bundle.getString("from_oid");
            mFromOctNm = bundle.getString("from_onm");
            mShareWorkFromType = bundle.getInt("share_work_from_type");
            // Rejects any source type outside the five known constants.
            switch (mShareWorkFromType) {
            case SHARE_WORK_FROM_TYPE_RINGRESITEM:
            case SHARE_WORK_FROM_TYPE_FRIENDDYM:
            case SHARE_WORK_FROM_TYPE_SAVEWORK:
            case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
            case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
                break;
            default:
                mActivity.finish();
                return;
            }
            mDefaultSendTheme = (FreeSendTheme) bundle.getSerializable("share_work_default_theme");
            if (mDefaultSendTheme == null) {
                mActivity.finish();
                return;
            }
            mCurLoadingItem = ThemeDownloader.getInstance().new ThemeItem(mDefaultSendTheme);
            if (mCurLoadingItem == null) {
                mActivity.finish();
                return;
            }
            // Loads the source object under the shared "share_work_item" key, casting it to the
            // class that matches the source type, and takes the displayed ring name from it.
            if (mShareWorkFromType == SHARE_WORK_FROM_TYPE_RINGRESITEM) {
                mRingResItem = (RingResItem) bundle.getSerializable("share_work_item");
                if (mRingResItem == null) {
                    mActivity.finish();
                    return;
                }
                mRingName = mRingResItem.getTitle();
            } else if (mShareWorkFromType == SHARE_WORK_FROM_TYPE_FRIENDDYM) {
                mDymInfo = (FriendsDymInfo) bundle.getSerializable("share_work_item");
                if (mDymInfo == null) {
                    mActivity.finish();
                    return;
                }
                mRingName = mDymInfo.getTitle();
            } else if (mShareWorkFromType == SHARE_WORK_FROM_TYPE_SAVEWORK
                    || mShareWorkFromType == SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD) {
                // Saved works also carry an optional PCM path and format. Either may be null, in
                // which case playback falls back to the saved ring address.
                mSaveWorkRingData = (SaveWorkRingData) bundle.getSerializable("share_work_item");
                mPcmPath = bundle.getString("share_work_pcm_path");
                mPcmParam = (FreeSendPcmParam) bundle.getSerializable("share_work_pcm_param");
                if (mSaveWorkRingData == null) {
                    mActivity.finish();
                    return;
                }
                mRingName = mSaveWorkRingData.mSaveRingWorkName;
            } else if (mShareWorkFromType == SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT) {
                mSaveWorkRingData = (SaveWorkRingData) bundle.getSerializable("share_work_item");
                mPcmPath = bundle.getString("share_work_pcm_path");
                mPcmParam = (FreeSendPcmParam) bundle.getSerializable("share_work_pcm_param");
                if (mSaveWorkRingData == null) {
                    mActivity.finish();
                    return;
                }
                mRingName = mSaveWorkRingData.mSaveRingWorkName;
            }
            if (mRingResItem == null && mDymInfo == null && mSaveWorkRingData == null) {
                mActivity.finish();
                return;
            }
            // getBoolean returns false when the key is absent, so playAuto then starts its own
            // playback.
            mIsPlaying = bundle.getBoolean("share_work_is_playing");
            if (StringUtils.isBlank(mRingName)) {
                mRingName = "";
            }
            // The screen size is required because the item dimensions, the tap bounds and fitImage
            // all derive from it.
            ScreenUtils.ScreenSize screenInfo = MyApplication.getInstance().screenInfo;
            mTitleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
            if (screenInfo != null) {
                ITEM_WIDTH = screenInfo.width;
                ITEM_HEIGHT = screenInfo.height - mTitleHeight;

            } else {
                mActivity.finish();
                return;
            }
        }
    }

    /**
     * Maps the source object to its audio cache file. Ring items and dynamics use the base
     * helpers, and saved works use the cache file for their saved ring address. The result is null
     * for SAVEWORK_RECORD, for null data, or when the data class does not match the source type.
     */
    @Override
    protected String formatAudioCacheFileName(Object data) {
        String playCacheDir = null;
        if (data != null) {
            switch (mShareWorkFromType) {
            case SHARE_WORK_FROM_TYPE_RINGRESITEM:
                if (data instanceof RingResItem) {
                    playCacheDir = formatPlayCacheFileByRingItem((RingResItem) data);
                }
                break;
            case SHARE_WORK_FROM_TYPE_FRIENDDYM:
                if (data instanceof FriendsDymInfo) {
                    playCacheDir = formatPlayCacheFileByDym((FriendsDymInfo) data);
                }
                break;
            case SHARE_WORK_FROM_TYPE_SAVEWORK:
            case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
                if (data instanceof SaveWorkRingData) {
                    SaveWorkRingData savedData = (SaveWorkRingData) data;

                    // 保存作品铃声的播放本地缓存地址
                    StoragePaths sp = StoragePaths.getInstance();
                    playCacheDir = sp.getAudioCacheFile(savedData.mSavedRingUrl, "");

                }
                break;
            default:
                break;
            }
        }

        return playCacheDir;
    }

    /**
     * Items are equal only when they are the same object, not merely equivalent.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem currentItem, PlayableItem item, int curIndex, int index) {
        return currentItem == item;
    }

    /**
     * Builds the playable item for the source. Ring and dynamic sources use the base helpers;
     * their casts throw if the data class does not match. A saved work prefers the local ring file
     * from getRingPath. If that file is missing, it streams from the address after
     * replaceHostWithFreeFlow, and the item's url field is set to the cache file name.
     * SAVEWORK_RECORD, a blank address or null data give null.
     */
    @Override
    protected PlayableItem createPlayableItem(Object data, String playCacheFileName) {
        PlayableItem item = null;

        if (null == data) {
            return item;
        }

        switch (mShareWorkFromType) {
        case SHARE_WORK_FROM_TYPE_RINGRESITEM:
            item = createPlayableItemByRingItem((RingResItem) data, playCacheFileName);
            break;
        case SHARE_WORK_FROM_TYPE_FRIENDDYM:
            item = createPlayableItemByDym((FriendsDymInfo) data, playCacheFileName);
            break;
        case SHARE_WORK_FROM_TYPE_SAVEWORK:
        case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
            SaveWorkRingData savedData = (SaveWorkRingData) data;
            String tUrl = savedData.mSavedRingUrl;
            if (StringUtils.isBlank(tUrl)) {
                break;
            }
            String path = getRingPath(savedData.mSaveRingWorkName, tUrl);

            if (path != null && new File(path).exists()) {
                item = new LocalMusicItem(path);
            } else {
                // check url
                tUrl = FreeFlowHelper.replaceHostWithFreeFlow(mActivity, tUrl);
                NetMusicItem netItem = new NetMusicItem(tUrl);
                netItem.url = playCacheFileName;
                item = netItem;
            }
            break;

        default:
            break;
        }

        return item;
    }

    /**
     * 获取本地铃声文件的地址
     * @param workName
     * @param ringUrl
     * @return
     */
    private String getRingPath(String workName, String ringUrl) {
        String path = null;
        if (workName != null && ringUrl != null) {
            String name = workName.replaceAll("[*]", "x") + "_酷音铃声_" + UrlUtils2.encodeUrl(ringUrl);
            StoragePaths sp = StoragePaths.getInstance();
            path = sp.getRingDir() + name;
        }
        return path;
    }

    @Override
    public void notifySetColorRingAdapter() {
        // Do nothing
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params come from the layout file alone.
        View root = inflater.inflate(com.iflytek.ringdiyclient.R.layout.send_song_layout, null);
        mSendRoot = (ResizeLayout) root.findViewById(com.iflytek.ringdiyclient.R.id.send_root);
        mSendRoot.setOnSizeChangedListener(this);
        mScrollView = (ScrollView) root.findViewById(com.iflytek.ringdiyclient.R.id.scroll);
        mTitleTV = (TextView) root.findViewById(R.id.mp_title);
        mSendTV = (TextView) root.findViewById(R.id.diy);
        mBackV = root.findViewById(R.id.mp_back);
        mSendTV.setVisibility(View.VISIBLE);
        mSendTV.setText(com.iflytek.ringdiyclient.R.string.free_send_btn_name);
        mTitleTV.setText(com.iflytek.ringdiyclient.R.string.free_send_title);
        mBackV.setOnClickListener(this);
        mSendTV.setOnClickListener(this);

        mSendingPicIV = (SimpleDraweeView) root.findViewById(com.iflytek.ringdiyclient.R.id.sending_pic_iv);
        mPicSelectIV = root.findViewById(com.iflytek.ringdiyclient.R.id.sending_pic_btn);

        mCoverIV = (ImageView) root.findViewById(com.iflytek.ringdiyclient.R.id.cover_pic_iv);
        mCoverIV.setOnTouchListener(this);

        mPlayButton = (PlayButton) root.findViewById(com.iflytek.ringdiyclient.R.id.play_ring);
        // Converts 32dp to pixels with the current display metrics to size the play button's
        // content.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int dp32 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, dm);
        mPlayButton.setContentSize(dp32);
        mPlayButton.setLoadingRes(com.iflytek.ringdiyclient.R.drawable.send_song_loading_bg);
        mPlayButton.setPauseBgImg(com.iflytek.ringdiyclient.R.drawable.send_song_pause_bg);
        mPlayButton.setPlayStatusIcon(com.iflytek.ringdiyclient.R.drawable.send_song_play_bg);
        mRingNameTV = (TextView) root.findViewById(com.iflytek.ringdiyclient.R.id.ring_name_tv);
        mChangeThemeTV = root.findViewById(com.iflytek.ringdiyclient.R.id.change_theme_tv);

        mPlayButton.setOnClickListener(this);
        mChangeThemeTV.setOnClickListener(this);

        mRingNameTV.setText(mRingName);
        mSendingWordsET = (EditText) root.findViewById(com.iflytek.ringdiyclient.R.id.sending_words_et);
        // The tap bounds need ITEM_WIDTH, so they can only be computed after onCreate has set it.
        MIN_X_VALUE = DensityUtils.dipToPx(40f, mActivity);
        MAX_X_VALUE = ITEM_WIDTH - DensityUtils.dipToPx(40f, mActivity);
        MIN_Y_VALUE = getResources().getDimensionPixelSize(R.dimen.title_height) + DensityUtils.dipToPx(10f, mActivity);
        MAX_Y_VALUE = MIN_Y_VALUE + DensityUtils.dipToPx(220f, mActivity);

        // Limits the card text to a length of 200 as counted by InputLengthFilter, with its tip
        // turned off.
        InputLengthFilter filter = new InputLengthFilter(mActivity);
        filter.setMaxLength(200);
        filter.cancelTip();
        mSendingWordsET.setFilters(new InputFilter[] { filter });

        // 自动播放
        playAuto();
        mStartTime = System.currentTimeMillis();

        // 异步加载本地图片添加到界面上
        loadSdCardImage(mCurLoadingItem, true);

        // 适配解决布局,控件高度加上titleBar高度，不超过854的掌机采用此布局
        if (ITEM_HEIGHT + mTitleHeight <= 854) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSendingWordsET.getLayoutParams();
            int px32 = DensityUtils.dipToPx(32, mActivity);
            int px10 = DensityUtils.dipToPx(15, mActivity);
            params.setMargins(px32, 0, px32, px10);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 滚动到页面最顶端
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * 图片缩放
     */
    private Bitmap fitImage(Bitmap bitmap) {
        Bitmap result = null;
        if (null != bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            ScreenUtils.ScreenSize ss = MyApplication.getInstance().screenInfo;
            float scaleByW = (float) (ss.width) / (float) width;
            float scaleByH = (float) (ss.height) / (float) (height);

            if (scaleByW > scaleByH) {
                // 铺满全屏
                mScale = scaleByW;
            } else {
                mScale = scaleByH;
            }

            LogUtil.logDebug("jdoe", "放大比例>>>" + mScale);
            Matrix matrix = new Matrix();
            matrix.postScale(mScale, mScale);
            long t = System.currentTimeMillis();
            mFittedBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            LogUtil.logDebug(TAG, "create image: times:" + (System.currentTimeMillis() - t));
            result = mFittedBmp;
        }
        return result;
    }

    /**
     * 从本地sd卡加载图片
     */
    public void loadSdCardImage(ThemeItem t, boolean force) {
        if (t == null || t.theme == null
                || (!force && t.theme.mThemeId.equals(mCurLoadingItem.theme.mThemeId))) {
            // 主题不一样，才重新加载
            return;
        }

        if (StringUtils.isBlank(t.backgroundPath) ||
                StringUtils.isBlank(t.foregroundPath)) {
            return;
        }

        if (new File(t.foregroundPath).exists()) {
            ImageLoader.loadBitmap(mActivity, this, t.foregroundPath);
        }

        if (mCurSelectedBmp == null || mCurSelectedBmp.isRecycled()) {
            if (new File(t.backgroundPath).exists()) {
                ImageLoader.displayLocalImage(mSendingPicIV, t.backgroundPath);
            }
            mPicSelectIV.setVisibility(View.VISIBLE);
        } else {
            String path = getPicPath();
            if (!new File(path).exists()) {
                if (new File(t.backgroundPath).exists()) {
                    ImageLoader.displayLocalImage(mSendingPicIV, t.backgroundPath);
                }
                mPicSelectIV.setVisibility(View.VISIBLE);
            } else {
                mPicSelectIV.setVisibility(View.GONE);
            }
        }

        // Swaps in the new theme's text only when the field is blank or still holds the old
        // theme's default text, so user-written text is kept. setText("") followed by append
        // leaves the cursor at the end.
        String s = mSendingWordsET.getText().toString();
        if ((StringUtils.isBlank(s)  || s.equals(mCurLoadingItem.theme.mDesc))
                && StringUtils.isNotBlank(t.theme.mDesc)) {
            mSendingWordsET.setText("");
            mSendingWordsET.append(t.theme.mDesc);
        }
        // If the theme's colour string does not parse, the text falls back to black.
        try {
            mSendingWordsET.setTextColor(Color.parseColor(t.theme.getTextColor()));
        } catch (Exception e) {
            e.printStackTrace();
            mSendingWordsET.setTextColor(Color.parseColor("#000000"));
        }
        mCurLoadingItem = t;
        LogUtil.logDebug(TAG, "loadSdCardImage: all ui complete times:" + (System.currentTimeMillis() - mStartTime));
    }

    @Override
    public void onClick(View v) {
        if (v == mPlayButton) {
            playOrStop();
        } else if (v == mChangeThemeTV) {
            FlowerCollector.onEvent(mActivity, "click_send_change_theme");
            changeFragmentAfterHideSoftInput();
        } else if (v == mBackV) {
            onBackBtnClick(false);
        } else if (v == mSendTV) {
            // The "send_input_word" event is logged when the text is blank or still equals the
            // theme's default, but only when that default is non-blank. "click_send_send" is
            // logged on every send.
            String s = mSendingWordsET.getText().toString();
            if ((StringUtils.isBlank(s)  || s.equals(mCurLoadingItem.theme.mDesc))
                    && StringUtils.isNotBlank(mCurLoadingItem.theme.mDesc)) {
                FlowerCollector.onEvent(mActivity, "send_input_word");
            }
            FlowerCollector.onEvent(mActivity, "click_send_send");
            initSaveParams();
        }
    }

    /**
     * The back key goes through the same exit path as the title back button and is always
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackBtnClick(false);
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    /**
     * Sets the activity result by source and then finishes. Ring and dynamic sources return
     * RESULT_OK with category -2, then fall through the SAVEWORK cases to finish. Saved and
     * recorded works finish with no result set. Edited works return isSharedSuccess under
     * SHARE_RESULT_SUCCESS.
     */
    final void onBackBtnClick(boolean isSharedSuccess) {
        switch (mShareWorkFromType) {
        case SHARE_WORK_FROM_TYPE_RINGRESITEM:
        case SHARE_WORK_FROM_TYPE_FRIENDDYM:
            Intent intent = new Intent();
            intent.putExtra("key_detail_play_category", -2);
            mActivity.setResult(Activity.RESULT_OK, intent);
        case SHARE_WORK_FROM_TYPE_SAVEWORK:
        case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
            mActivity.finish();
            return;
        case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
            Intent intent2 = new Intent();
            intent2.putExtra(SHARE_RESULT_SUCCESS, isSharedSuccess);
            mActivity.setResult(Activity.RESULT_OK, intent2);
        }
        mActivity.finish();
    }

    public static final String SHARE_RESULT_SUCCESS = "share_result_success";


    /**
     * Chooses how to get the image address. With no user photo, it saves with an empty address as
     * long as a theme is loaded. With a photo that is already uploaded and unchanged, it reuses
     * the uploaded address. In every other case it uploads first.
     */
    private void initSaveParams() {
        if (mCurSelectedBmp == null) {
            if (mCurLoadingItem != null && mCurLoadingItem.theme != null) {
                saveSendInfo("");// 不带图片地址
            } else {
                toast("无效的点送图片,请重新选择");
            }
        } else {
            // 如果一样的话就无需上传直接跳转
            if (mPicSaveResult != null && !isSendPicChanged()) {
                saveSendInfo(mPicSaveResult.mOriImgUrl);
            } else {
                // 走上传流程
                doUploadPic();
            }
        }
    }

    /**
     * Sends the save request unless a successful earlier result exists and neither the picture nor
     * the text has changed; in that case the cached result goes straight to
     * onSaveSendInfoComplete. The picture snapshot is taken when the request is sent. The text
     * snapshot is taken only when a successful response arrives in onVolleyResponse.
     */
    final void saveSendInfo(String url) {
        if (mShareInfoResult == null || !mShareInfoResult.requestSuccess() || isSendInfoChanged()) {
            mOldSendPicResult = mPicSaveResult;
            String imgUrl = url;
            String text = mSendingWordsET.getText().toString();
            if (StringUtils.isBlank(text)) {
                text = "";
            }
            RequestProtocol pro = null;
            switch (mShareWorkFromType) {
            case SHARE_WORK_FROM_TYPE_RINGRESITEM:
                if (mRingResItem != null) {
                    pro = new SaveShareInfoProtocol(mRingResItem.getId(), mCurLoadingItem.theme.mThemeId,
                            new String[] { imgUrl }, text);
                }
                break;
            case SHARE_WORK_FROM_TYPE_FRIENDDYM:
                if (mDymInfo != null) {
                    pro = new SaveShareInfoProtocol(mDymInfo.mWorkId, mCurLoadingItem.theme.mThemeId,
                            new String[] { imgUrl }, text);
                }
                break;
            case SHARE_WORK_FROM_TYPE_SAVEWORK:
            case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
                if (mSaveWorkRingData != null) {
                    pro = new SaveShareInfoProtocol(mSaveWorkRingData.mSavedRingId, mCurLoadingItem.theme.mThemeId,
                            new String[] { imgUrl }, text);
                }
                break;
            // Edited works use CutShareProtocol, which also carries the ring address and the work
            // name. The other sources use SaveShareInfoProtocol with a one-element image array.
            case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
                if (mSaveWorkRingData != null) {
                    pro = new CutShareProtocol(mSaveWorkRingData.mSavedRingId, text,
                            mCurLoadingItem.theme.mThemeId, imgUrl, mSaveWorkRingData.mSavedRingUrl,
                            mSaveWorkRingData.mSaveRingWorkName);
                }
                break;
            }
            if (pro != null) {
                // After an upload, the upload wait dialog is still open. It is reused by
                // restarting its timeout and retagging it with the request type, so cancelling it
                // now cancels the request. With no open dialog, a new one with a 30-second timeout
                // is shown.
                if (mWaitDialog == null) {
                    showWaitDialog(true, 30000, pro.requestType);
                } else {
                    mWaitDialog.restartTimeout();
                    mWaitDialog.timeoutId = pro.requestType;
                }
                ResponseHandler.execute(pro, this).start();
            }
        } else {
            dismissWaitDialog();
            onSaveSendInfoComplete(mShareInfoResult);
            return;
        }
    }

    /**
     * Opens the share pane for a share address that the server has returned. Any earlier pane has
     * its receiver unregistered before it is replaced. A successful share leaves the screen
     * through onBackBtnClick(true).
     */
    private void sendOut(String shareUrl) {
        if (mShareDialog != null) {
            mShareDialog.unregisterShareReceiver();
            mShareDialog = null;
        }
        if (mActivity != null) {
            mShareDialog = new SendSongSharePaneDialog(mActivity,
                    new SharePaneDialog.ShareSuccessListener() {
                        @Override
                        public void onShareSuccess(int snsType) {
                            onBackBtnClick(true);
                        }
                    }, mAuthorizeManager);

            mShareDialog.setCancelListener(new SharePaneDialog.CancelShareListener() {

                @Override
                public void onCancelShare() {
                    // nothing
                }
            });
            String s = mSendingWordsET.getText().toString();
            String coverUrl;
            // The cover is the uploaded photo's thumbnail when there is one, otherwise the theme
            // background address.
            if (mPicSaveResult != null && !StringUtils.isBlank(mPicSaveResult.mThumbImgUrl)) {
                coverUrl = mPicSaveResult.mThumbImgUrl;
            } else {
                coverUrl = mCurLoadingItem.theme.mBackgoundUrl;
            }
            switch (mShareWorkFromType) {
            case SHARE_WORK_FROM_TYPE_RINGRESITEM:
                if (mRingResItem != null) {
                    mShareDialog.setShareInfo(mRingResItem.getId(), mRingResItem.getDymId(),
                            mRingResItem.getAudioUrl(), mRingName, coverUrl, mFromType, mFromOctId,
                            mFromOctNm, shareUrl, s, mRingResItem.mCreatedTime);
                    mShareDialog.showPane();
                }
                break;
            case SHARE_WORK_FROM_TYPE_SAVEWORK:
            case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
            case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
                if (mSaveWorkRingData != null) {
                    mShareDialog.setShareInfo(mSaveWorkRingData.mSavedRingId, null,
                            mSaveWorkRingData.mSavedRingUrl, mRingName, coverUrl, mFromType,
                            mFromOctId, mFromOctNm, shareUrl, s, null);
                    mShareDialog.showPane();
                }
                break;
            // Dynamics pass their own title instead of mRingName, together with their work id,
            // dynamic id and time. Saved works pass null for the dynamic id and the time.
            case SHARE_WORK_FROM_TYPE_FRIENDDYM:
                if (mDymInfo != null) {
                    mShareDialog.setShareInfo(mDymInfo.mWorkId, mDymInfo.mId, mDymInfo.getAudioUrl(),
                            mDymInfo.getTitle(), coverUrl, mFromType, mFromOctId, mFromOctNm,
                            shareUrl, s, mDymInfo.mTime);
                    mShareDialog.showPane();
                }
                break;
            default:
                return;
            }

        }
    }


    /**
     * Toggles playback for the source at list index -2. When the base playOrStop returns 1, ring
     * and dynamic sources register a notification entry under the "freesendfragment" key, and
     * streaming items show the loading spinner. Saved works prefer the PCM file; recorded works
     * play only from PCM.
     */
    private void playOrStop() {
        switch (mShareWorkFromType) {
        case SHARE_WORK_FROM_TYPE_RINGRESITEM:
            if (mRingResItem != null) {
                int result = playOrStop(mRingResItem, -2);
                if (result == 1) {
                    mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("freesendfragment", mRingResItem.getId(), mRingResItem.getTitle(), mRingResItem.mSinger, mRingResItem);
                    RingPlayAtNotificationManager.getInstance(mActivity).playImmediately(mCurNotificationRingItem);
                    if (mCurPlayItem instanceof NetMusicItem) {
                        mPlayButton.showLoading();
                    }
                }
            }
            break;
        case SHARE_WORK_FROM_TYPE_FRIENDDYM:
            if (mDymInfo != null) {
                int result2 = playOrStop(mDymInfo, -2);
                if (result2 == 1) {
                    mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("freesendfragment", mDymInfo.mWorkId, mDymInfo.getTitle(), mDymInfo.mWorkAuthor, mDymInfo);
                    RingPlayAtNotificationManager.getInstance(mActivity).playImmediately(mCurNotificationRingItem);
                    if (mCurPlayItem instanceof NetMusicItem) {
                        mPlayButton.showLoading();
                    }
                }
            }
            break;
        case SHARE_WORK_FROM_TYPE_SAVEWORK:
        case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
            if (StringUtils.isNotBlank(mPcmPath)) {
                playPCMItem(mPcmPath);
            } else if (mSaveWorkRingData != null) {
                int result = playOrStop(mSaveWorkRingData, -2);
                if (result == 1) {
                    if (mCurPlayItem instanceof NetMusicItem) {
                        mPlayButton.showLoading();
                    }
                }
            }
            break;
        case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
            if (StringUtils.isNotBlank(mPcmPath)) {
                playPCMItem(mPcmPath);
            }
            break;
        }
    }

    /**
     * 点送页面按最后的效果进行播放和暂停
     * @param path 直接播放PCM文件
     */
    private void playPCMItem(String path) {
        if (!SdCardUtils.checkSdCard(mActivity, true)) {
            return;
        }
        if (path != null) {
            PlayerService service = getPlayer();
            PlayableItem curItem = service.currentItem;
            if (curItem != null && curItem.isSameItem(mPcmPlayableItem)) {
                switch (service.player.getPlayState()) {
                case PLAYING:
                case PREPARE:
                case OPENING:
                    super.stopPlayer2();
                    onPlayerStopped();
                    break;
                default:
                    playPcm(path);
                    break;
                }
            } else {
                playPcm(path);
            }
        }
    }

    /**
     * Builds a new PCM item for an existing file on each start. When no format was passed, it uses
     * 16000 Hz, one channel and 16 bits. mCurPlayItem is pointed at the new item before play
     * starts.
     */
    private void playPcm(String path) {
        if (StringUtils.isBlank(path) || !new File(path).exists()) {
            return;
        }
        PlayerService service = getPlayer();
        if (service != null) {
            if (mPcmParam == null) {
                mPcmParam = new FreeSendPcmParam(16000, 1, 16);
            }
            mPcmPlayableItem = new MultiFilePcmItem(new String[] { path }, mPcmParam.mSampleRate, mPcmParam.mChannelCount,
                    mPcmParam.mBitPerSample);
            mPcmPlayableItem.setSeconds(0);
            mCurPlayItem = mPcmPlayableItem;
            service.play(mPcmPlayableItem);
        }
    }

    final void changeFragment() {
        if (mChangeFragmentListener != null) {
            mChangeFragmentListener.onFragmentSelected(SELECT_THEME_FRAGMENT_PAGE);
        }
    }

    /**
     * Switches the button to its pause icon and starts the progress ring from the player's current
     * position.
     */
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        if (mPlayButton != null) {
            mPlayButton.setPlayStatusIcon(com.iflytek.ringdiyclient.R.drawable.send_song_pause_bg);
            int position = MyApplication.getInstance().getPlayerService().getPosition();
            mPlayButton.startProgress(position);
        }
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if (mPlayButton != null) {
            mPlayButton.setPlayStatusIcon(com.iflytek.ringdiyclient.R.drawable.send_song_play_bg);
        }
    }

    @Override
    protected void onPlayerError(String desc) {
        super.onPlayerError(desc);
        if (mPlayButton != null) {
            mPlayButton.setPlayStatusIcon(com.iflytek.ringdiyclient.R.drawable.send_song_play_bg);
        }
    }

    /**
     * Opens the picture picker on a tap inside the tap bounds. ACTION_DOWN returns true so that
     * the matching ACTION_UP is delivered. A move of more than 80 px on either axis counts as a
     * drag and is ignored. For example, down at (100,300) and up at (150,320) moves 50 and 20, so
     * it counts as a tap. performClick runs on every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mCoverIV) {
            v.performClick();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downEventX = (int) event.getX();
                downEventY = (int) event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int upEventX = (int) event.getX();
                int upEventY = (int) event.getY();
                if (Math.abs(upEventX - downEventX) > 80 || Math.abs(upEventY - downEventY) > 80) {
                    return false;
                }
                if (upEventX > MIN_X_VALUE && upEventX < MAX_X_VALUE && upEventY > MIN_Y_VALUE
                        && upEventY < MAX_Y_VALUE) {
                    String actionTitle = "更换点送图片";
                    onGetNewPicture(actionTitle);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Creates the picker once, with a 300dp square output size, and sets its listener again on
     * each open. Before the user picks, the current upload result is recorded as the picture
     * snapshot.
     */
    private void onGetNewPicture(String actionTitle) {
        FlowerCollector.onEvent(mActivity, "click_send_change_pic");
        if (mSelectPicDialog == null) {
            int dp = DensityUtils.dipToPx(300, mActivity);
            mSelectPicDialog = new SelectCamaraOrPicBrowserDialog(mActivity, actionTitle, dp, dp);
        }
        mSelectPicDialog.setListener(new SelectCamaraOrPicBrowserDialog.OnSelectListener() {

            @Override
            public void onSelectPicSuccess(Bitmap bitmap, String path) {
                onSelectAddPic(bitmap, true);
            }
        });
        mSelectPicDialog.show();
        mOldSendPicResult = mPicSaveResult;
    }

    /**
     * A null bitmap resets to the theme background. Otherwise the upload result is cleared so the
     * next send uploads again, and the photo is shown. It is also written as JPEG at quality 100
     * to the single getPicPath file, which doUploadPic later uploads. A write failure resets the
     * picture.
     */
    final void onSelectAddPic(Bitmap bitmap, boolean changed) {
        if (bitmap == null) {
            reSelectPic();
            return;
        }

        mPicSaveResult = null;
        mCurSelectedBmp = bitmap;
        mSendingPicIV.setImageBitmap(mCurSelectedBmp);
        mPicSelectIV.setVisibility(View.GONE);

        try {
            String path = getPicPath();
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            mCurSelectedBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            reSelectPic();
        }
    }

    /**
     * Wait-dialog id that marks a running photo upload, so onCancel can stop it.
     */
    private static final int WAITDIALOG_ID_UPLOAD_PIC = -1;

    /**
     * Uploads the saved photo file. The wait dialog is shown with timeout 0 and the upload id.
     * Results come back through onUploadComplete or onUploadError.
     */
    private void doUploadPic() {
        mUploader = new MultiFileUploader();
        mUploader.addFilePath(getPicPath());
        mUploader.listener = this;
        mUploader.setUploader(new UploadImageProtocol());
        showWaitDialog(true, 0, WAITDIALOG_ID_UPLOAD_PIC);
        mUploader.startUpload(mActivity);
    }

    /**
     * Cancelling the wait dialog stops whatever its id marks. For the upload id, it cancels the
     * upload and resets the picture. For 239, it cancels the volley requests tagged 239, a value
     * that also appears as a response id in onVolleyResponse.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        switch (((TimeoutDialog) dialog).timeoutId) {
        case WAITDIALOG_ID_UPLOAD_PIC:
            if (mUploader != null) {
                mUploader.cancelUpload();
                reSelectPic();
                toast("图片上传取消已取消");
            }
            break;
        case 239:
            VolleyRequests.cancelAllByTag(Integer.valueOf(239));
            break;
        }
    }

    /**
     * Clears the upload result and shows the picker button again. If the theme background file
     * exists, it is shown and the saved photo file is deleted. mCurSelectedBmp is left as it is.
     */
    final void reSelectPic() {
        mPicSaveResult = null;
        if (mCurLoadingItem != null && mCurLoadingItem.backgroundPath != null
                && new File(mCurLoadingItem.backgroundPath).exists()) {
            ImageLoader.displayLocalImage(mSendingPicIV, mCurLoadingItem.backgroundPath);
            File file = new File(getPicPath());
            if (file.exists()) {
                file.delete();
            }
        }
        mPicSelectIV.setVisibility(View.VISIBLE);
    }

    /**
     * Returns one fixed file, free_send.jpg in the user image directory, which each new pick
     * overwrites.
     */
    private String getPicPath() {
        StoragePaths sp = StoragePaths.getInstance();
        String path = sp.getUserImgDir() + "free_send.jpg";
        LogUtil.logDebug("asmith", "图片保存地址：" + path);
        return path;
    }

    /**
     * Passes successful results with the listed request codes to the picker dialog, which handles
     * the camera and gallery returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 10001:
            case 501:
            case 503:
            case 502:
            case 10010:
                if (mSelectPicDialog != null) {
                    mSelectPicDialog.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
        }
    }

    @Override
    public void onUploadProgress(long uploadedLen, long totalLen) {
    }

    /**
     * Upload callbacks may arrive off the UI thread, so the UI work is posted to it, and nothing
     * is done once the activity is finishing. Error -100 gets its own message and every other code
     * gets the generic network message. Both cases reset the picture.
     */
    @Override
    public void onUploadError(final int errorCode) {
        if (mActivity == null || mActivity.isFinishing())
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                switch (errorCode) {
                case -100:
                    dismissWaitDialog();
                    toast("上传图片失败，请稍后重试");
                    reSelectPic();
                    break;
                default:
                    toast(R.string.network_exception_retry_later);
                    reSelectPic();
                    break;
                }
            }
        });
    }

    /**
     * Stores the upload result and continues straight into saveSendInfo with the original-image
     * address, on the UI thread.
     */
    @Override
    public void onUploadComplete(final UploadScriptResult r) {
        if (mActivity == null || mActivity.isFinishing())
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPicSaveResult = r;
                saveSendInfo(r.mOriImgUrl);
            }
        });
    }

    @Override
    public void onUploadV5Complete(UploadScriptResultV5 r) {
        dismissWaitDialog();
    }

    /**
     * Handles the save responses with ids 239 and 247. On an error or a null result, the cached
     * result is dropped so the next send repeats the request. On success, the sent text becomes
     * the text snapshot before the result is processed.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int tid, boolean isError, StatItem statItem) {
        dismissWaitDialog();
        switch (tid) {
        case 239:
        case 247:
            if (isError || result == null) {
                mShareInfoResult = null;
                toast(R.string.network_exception_retry_later);
            } else {
                mOldSendText = mSendingWordsET.getText().toString();
                onSaveSendInfoComplete((SaveShareInfoResult) result);
            }
            break;
        default:
            break;
        }
    }


    private boolean isSendInfoChanged() {
        return isSendPicChanged() || isSendTextChanged();
    }

    /**
     * Two blank values count as unchanged, and two non-blank values are compared for equality.
     * When only one side is blank the text counts as changed. For example, a snapshot of "hi" with
     * a now-empty field counts as changed.
     */
    private boolean isSendTextChanged() {
        boolean changed = false;
        String text = mSendingWordsET.getText().toString();
        if (StringUtils.isBlank(mOldSendText)
                && StringUtils.isBlank(text)) {
            // 都空的时候不需要去更新
            changed = false;
        } else if (StringUtils.isNotBlank(mOldSendText)
                && StringUtils.isNotBlank(text)) {
            // 都有值的话比较一下内容是否一致
            changed = !mOldSendText.equals(text);
        } else {
            changed = true;
        }
        return changed;
    }

    /**
     * Compares upload results by reference. A new pick sets mPicSaveResult to null and a new
     * upload creates a new object, so any re-pick counts as a change.
     */
    private boolean isSendPicChanged() {
        boolean changed = false;
        if (mOldSendPicResult == null && mPicSaveResult == null) {
            // 都空的时候不需要去更新
            changed = false;
        } else if (mOldSendPicResult != null && mPicSaveResult != null) {
            // 都有值的话比较一下内容是否一致
            changed = mOldSendPicResult != mPicSaveResult;
        } else {
            changed = true;
        }
        return changed;
    }

    /**
     * Caches only a successful result. Even then, the share pane opens only when the result
     * carries a share address; otherwise the user sees a retry message.
     */
    private void onSaveSendInfoComplete(SaveShareInfoResult result) {
        if (result.requestSuccess()) {
            mShareInfoResult = result;
            if (result.mShareUrl != null) {
                sendOut(result.mShareUrl);
            } else {
                toast("由于网络原因，暂时不能点送，请稍后重试");
            }
        } else {
            toast(result.getReturnDesc());
        }
    }

    /**
     * If the caller was playing and the player is still preparing or playing, the running item is
     * kept without a restart. It takes index -2, the UI switches to the playing state, and the
     * current notification entry is re-registered under this fragment's key. Otherwise this
     * fragment starts its own playback.
     */
    private void playAuto() {
        PlayerService service = getPlayer();
        if (service == null)
            return;
        PlayState ps = service.player.getPlayState();
        if (mIsPlaying && (ps == PlayState.PREPARE || ps == PlayState.PLAYING)) {
            mCurPlayIndex = -2;
            mCurPlayItem = service.currentItem;
            onPlayerStarted();
            mTempPlayNotifyItem = RingPlayAtNotificationManager.getInstance(mActivity).currentInfo;
            if (mTempPlayNotifyItem != null) {
                mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("freesendfragment", mTempPlayNotifyItem);
                RingPlayAtNotificationManager.getInstance(mActivity).playImmediately(mCurNotificationRingItem);
            }
        } else {
            playOrStop();
        }
    }

    /**
     * Reacts only when the active notification entry belongs to this fragment, and only for ring
     * and dynamic sources that have an audio address. A result of 1 from the three-argument
     * playOrStop re-registers the notification entry.
     */
    @Override
    public void onClickNotificationPlay() {
        if (mCurNotificationRingItem != null && "freesendfragment".equals(mCurNotificationRingItem.key)) {
            switch (mShareWorkFromType) {
            case SHARE_WORK_FROM_TYPE_RINGRESITEM:
                if (mRingResItem != null && mRingResItem.hasPlayUrl()) {
                    int result = playOrStop(mRingResItem, -2, -2);
                    if (result == 1) {
                        mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("freesendfragment",
                                mRingResItem.getId(),
                                mRingResItem.getTitle(),
                                mRingResItem.mSinger,
                                mRingResItem);
                        RingPlayAtNotificationManager.getInstance(mActivity).playImmediately(mCurNotificationRingItem);
                    }
                }
                break;
            case SHARE_WORK_FROM_TYPE_FRIENDDYM:
                if (mDymInfo != null && StringUtils.isNotBlank(mDymInfo.getAudioUrl())) {
                    int result2 = playOrStop(mDymInfo, -2, -2);
                    if (result2 == 1) {
                        mCurNotificationRingItem = new RingPlayAtNotificationManager.RingInfo2("freesendfragment", mDymInfo.mWorkId, mDymInfo.getTitle(), mDymInfo.mWorkAuthor, mDymInfo);
                        RingPlayAtNotificationManager.getInstance(mActivity).playImmediately(mCurNotificationRingItem);
                    }
                }
                break;
            }
        }

    }

    /**
     * Recycles both bitmaps and unregisters the share receiver. For saved-work types and any
     * unknown type it stops the player, using super because the local override is empty. Ring and
     * dynamic sources keep playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFittedBmp != null && !mFittedBmp.isRecycled()) {
            mFittedBmp.recycle();
            mFittedBmp = null;
        }
        if (mCurSelectedBmp != null && !mCurSelectedBmp.isRecycled()) {
            mCurSelectedBmp.recycle();
            mCurSelectedBmp = null;
        }

        if (mShareDialog != null) {
            mShareDialog.unregisterShareReceiver();
        }
        switch (mShareWorkFromType) {
        case SHARE_WORK_FROM_TYPE_RINGRESITEM:
        case SHARE_WORK_FROM_TYPE_FRIENDDYM:
            break;
        case SHARE_WORK_FROM_TYPE_SAVEWORK:
        case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
        case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
        default:
            super.stopPlayer2();
            break;
        }
        System.gc();
    }

    /**
     * Any call to stopPlayer2 made through this class does nothing; playback stops only where
     * super.stopPlayer2 is called directly.
     */
    @Override
    protected void stopPlayer2() {
        // 是否停止播放由onDestroy按分享来源决定
    }

    /**
     * Runs after the current layout pass through mHandler. When the keyboard opens while the text
     * field has focus, the page scrolls to the bottom to keep the field visible. When the keyboard
     * closes, the field's focus is reset. A theme switch that was waiting for the keyboard to
     * close runs once it goes from shown to hidden. The keyboard state is then recorded for the
     * next call.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh, int changeType, final boolean popKeyBoard) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (popKeyBoard && mSendingWordsET.isFocused()) {
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                } else if (!popKeyBoard) {
                    // 问题：点击mSendingWordsET，弹出键盘才可以获取点事件，比如setSelection(int)
                    mSendingWordsET.setFocusable(false);
                    mSendingWordsET.setFocusableInTouchMode(true);
                    mSendingWordsET.setFocusable(true);
                    mSendingWordsET.requestFocus();
                    mSendingWordsET.requestFocusFromTouch();
                }
                if (mShowingSoftInput && !popKeyBoard && mChangingPage) {
                    mChangingPage = false;
                    changeFragment();
                }
                mShowingSoftInput = popKeyBoard;
            }
        });
    }

    /**
     * If hideKeyboard returns true, the switch is deferred until onSizeChanged sees the keyboard
     * close. Otherwise the keyboard is marked hidden and the page switches at once.
     */
    private void changeFragmentAfterHideSoftInput() {
        if (mSendingWordsET != null) {
            if (KeyboardUtils.hideKeyboard(mSendingWordsET)) {
                mChangingPage = true;
                return;
            } else {
                mShowingSoftInput = false;
            }
        }
        changeFragment();
    }

    @Override
    public void onLoadImageComplete(int requestId, Bitmap bitmap) {
        switch (requestId) {
        case LOAD_IMAGE_ID_FOREGROUND:
            onLoadForegroundComplete(bitmap);
            LogUtil.logDebug(TAG, "onLoadImageComplete: foreground image complete times:" + (System.currentTimeMillis() - mStartTime));
            break;
        }
    }

    /**
     * When the loader fails, the foreground is decoded directly from the reported path instead.
     */
    @Override
    public void onLoadImageFailed(int requestId, String url, int reason) {
        switch (requestId) {
        case LOAD_IMAGE_ID_FOREGROUND:
            loadImageTraditional(url);
            break;
        }
    }

    /**
     * Shows the scaled foreground with a negative top margin equal to the title plus status bar
     * height, so the cover extends up under both bars. For example, a 48 px title and a 24 px
     * status bar give a margin of -72.
     */
    private void onLoadForegroundComplete(Bitmap bitmap) {
        mCoverIV.setImageBitmap(fitImage(bitmap));
        mTitleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
        int notificationBarHeight = MyApplication.getInstance().getStatusBarHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCoverIV.getLayoutParams();
        params.setMargins(0, 0 - mTitleHeight - notificationBarHeight, 0, 0);
        mCoverIV.setLayoutParams(params);
    }

    /**
     * Synchronous fallback decode in ARGB_8888. A blank path or a failed decode is logged, and the
     * cover stays as it was. On success, the image gets the same scaling and the same negative top
     * margin as onLoadForegroundComplete.
     */
    private void loadImageTraditional(String path) {
        if (StringUtils.isBlank(path)) {
            LogUtil.logDebug(TAG, "loadImageTraditional: path null");
            return;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        /* 下面两个字段需要组合使用 */
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap src = BitmapFactory.decodeFile(path, opt);
        if (src == null) {
            LogUtil.logDebug(TAG, "loadImageTraditional: decode failed");
            return;
        }
        LogUtil.logDebug(TAG, "loadSdCardImage: width:" + src.getWidth() + " height:" + src.getHeight());
        mCoverIV.setImageBitmap(fitImage(src));
        mTitleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
        int notificationBarHeight = MyApplication.getInstance().getStatusBarHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCoverIV.getLayoutParams();
        params.setMargins(0, 0 - mTitleHeight - notificationBarHeight, 0, 0);
        mCoverIV.setLayoutParams(params);
    }


}
