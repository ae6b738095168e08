/*
 * Shows a confirmation dialog after a ringtone has been set, with a title chosen by ringtone type,
 * a coin tip and buttons that close it, open the theme detail screen or open a share screen for
 * the ring. The constructors register a local receiver for player broadcasts at once, and
 * onDismiss unregisters it, so the receiver stays registered from construction until the dialog is
 * dismissed. show3 builds the views, posts cacheCallback to CacheForEverHelper and shows the
 * dialog; updateUi can then refresh the ringtone name. Player events only matter when the
 * service's current item is the same object as playingItem: they record a start by copying
 * currentPosition into savedPosition, or move a finished download onto the cache path. On
 * dismissal the dialog stops its own item if it is still preparing or playing; otherwise, when
 * shouldRecommend holds, it may open the recommendation screen.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.cache.CacheCleaner;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.phoneshow.activity.ThemeDetailActivityForKuRing;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.share.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RecommendColorRingActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 提示设置铃声成功
 */
@SuppressLint("InflateParams")
public final class SetRingtoneSuccessDialog implements
        DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Called from onClick on the true-name row, just before playback is stopped and the theme
     * detail screen starts.
     */
    public interface DialogPlayStartListener
    {
        void onDialogPlayStart();
    }
    
    /** 对话框实体 */
    private ContentDialog dialog;

    /**
     * An inner, non-static class, so each broadcast goes to the owning dialog's
     * onReceivePlayEvent; it is registered through LocalBroadcastManager, so it only receives
     * in-process local broadcasts.
     */
    public class PlayerEventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            
            SetRingtoneSuccessDialog.this.onReceivePlayEvent(
                    intent.getAction(), intent);
        }
    }

    /**
     * markStarted copies currentPosition into savedPosition, and onDismiss treats the dialog's
     * item as still its own only when the two match; both start at -1, so they match from the
     * outset.
     */
    private int savedPosition = -1;
    private int currentPosition = -1;
    /**
     * A value of -1 means no pending request; resetPending puts it back to -1.
     */
    private int pendingRequest = -1;
    private int requestIndex = -1;
    /**
     * The first constructor forces this to false and the second takes the caller's value; the
     * true-name and share clicks clear it so that dismissing after leaving for another screen does
     * not open the recommendation screen.
     */
    private boolean shouldRecommend = true;

    ContactInfo contactInfo;

    /**
     * Passed unchanged to ThemeDetailActivityForKuRing when the true-name row is clicked.
     */
    private String themeId = null;

    private String themeTitle = null;

    /**
     * Filled in onClick from the call-show config (default "5"), with spaces removed, then parsed
     * to an int.
     */
    private String startTime = null;

    /**
     * Filled in onClick from the call-show config (default "20"), with spaces removed, then parsed
     * to an int.
     */
    private String endTime = null;
    /**
     * A LoadAudioTask bound to this dialog, posted once by show3 through CacheForEverHelper.post.
     */
    private Runnable cacheCallback = new LoadAudioTask(this);
    /**
     * Used as a pair on streamdata_end: nothing happens unless both are non-null, and both are
     * cleared afterwards, so the move runs at most once per pair.
     */
    String cacheFilePath;
    String downloadFilePath;
    String displayName = null;
    AudioInfo audioInfo;
    PlayableItem playingItem;
    /**
     * Per the constructor docs, 0 is call, 1 SMS, 2 alarm and 3 contact; it chooses the title in
     * show3, the wksrc extra in the share click and the name source in resolveDisplayName.
     */
    int ringtoneType = -1;
    Activity activity;
    private PlayerEventReceiver playerEventReceiver = null;
    private DialogPlayStartListener listener;
    private RingResItem ringResItem;

    private TextView okButton;
    private TextView titleView;

    private View shareButtonView;
    private TextView shareButton;

    private TextView shareTipView;
    private String coinTip;

    private TextView trueNameView;

    View trueLayout;

    /**
     * 根据铃声类型确定显示的铃声名称
     */
    static void resolveDisplayName(SetRingtoneSuccessDialog dialog) {
        // Contact ringtones take their name from contactInfo, so contactInfo must be non-null when
        // the type is 3.
        if (dialog.ringtoneType == 3) {
            dialog.displayName = stripAppSuffix(dialog.contactInfo.mRingName);
        } else if (dialog.audioInfo != null && StringUtils.isNotBlank(dialog.audioInfo.mPath)
                && StringUtils.isNotBlank(dialog.audioInfo.mName)) {
            // Other types need audioInfo with both a non-blank path and a non-blank name; if
            // either is missing, the fixed placeholder below is used.
            dialog.displayName = stripAppSuffix(dialog.audioInfo.mName);
        } else {
            dialog.displayName = "未知";
        }
    }

    /**
     * 创建设置成功对话框
     * 
     * @param activity
     * @param ringtoneType
     *            0：来电铃音；1:短信铃音；2:闹钟铃音；3:联系人铃音
     * @param contactInfo
     *            设置联系人铃音时的联系人信息
     */
    public SetRingtoneSuccessDialog(final Activity activity,
            final int ringtoneType, final ContactInfo contactInfo,DialogPlayStartListener l,
            String themeId, String themeTitle) {
        // ringResItem stays null here, so show3 hides the share button and tip and shows a single
        // OK button.
        this.activity = activity;
        this.listener = l;
        this.ringtoneType = ringtoneType;
        this.contactInfo = contactInfo;
        registerPlayerReceiver();
        this.shouldRecommend = false;
        this.themeId = themeId;
        this.themeTitle = themeTitle;
    }

    /**
     * 创建设置成功对话框
     * 
     * @param activity
     * @param ringtoneType
     *            0：来电铃音；1:短信铃音；2:闹钟铃音；3:联系人铃音
     * @param contactInfo
     *            设置联系人铃音时的联系人信息
     * @param shouldRecommend
     *            是否需要弹出推荐彩铃列表,true为弹出，false为不弹出
     */
    public SetRingtoneSuccessDialog(final Activity activity,
            final int ringtoneType, final ContactInfo contactInfo,
            DialogPlayStartListener l,final boolean shouldRecommend,final RingResItem resItem, String themeId, String themeTitle) {
        // Also keeps the ring item, which enables the share button in show3 and is passed to
        // ReleaseRingShowActivity.createResIntent on a share click.
        this.activity = activity;
        this.listener = l;
        this.ringtoneType = ringtoneType;
        this.contactInfo = contactInfo;
        registerPlayerReceiver();
        this.shouldRecommend = shouldRecommend;
        this.ringResItem = resItem;
        this.themeId = themeId;
        this.themeTitle = themeTitle;
    }

    /**
     * Blank input becomes "". The cut is made at the first "_" plus app name only when it is not
     * at index 0; with app name "X", "Song_X_v2" gives "Song", while "_XSong" is returned whole.
     */
    static String stripAppSuffix(String tiketle) {
        String ret = tiketle;
        if (StringUtils.isBlank(ret)) {
            ret = "";
        }
        final String lowerName = "_"
                + MyApplication.getInstance().getString(R.string.app_name);
        // 去掉以"_应用名"开头的后缀
        int index = ret.indexOf(lowerName);

        if (index > 0) {
            ret = ret.substring(0, index);
        }
        return ret;
    }
    
    
    /**
     * 显示设置成功对话框
     */
    public final void show3() {
    	// 加载对话框布局文件
        final LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        // Inflated from the application context with no parent, so the dialog's content view is
        // set later in this method.
        final View ringview = inflater.inflate(
                com.iflytek.phoneshow.R.layout.set_local_ring_sucess_layout, null, false);

        // All three views route taps to onClick, but only ok_btn and root dismiss; a tap on
        // dlg_layout falls to the default branch and is absorbed without closing the dialog.
        ringview.setOnClickListener(this);
        ringview.findViewById(com.iflytek.phoneshow.R.id.root).setOnClickListener(this);
        ringview.findViewById(com.iflytek.phoneshow.R.id.dlg_layout).setOnClickListener(this);

        trueNameView = (TextView) ringview
                .findViewById(com.iflytek.phoneshow.R.id.ringtone_setting_true_name);

        trueLayout = (View) ringview
                .findViewById(com.iflytek.phoneshow.R.id.ringtone_Seting_true_layout);

        okButton = (TextView) ringview.findViewById(com.iflytek.phoneshow.R.id.ok_btn);

        shareButtonView = (View) ringview.findViewById(com.iflytek.phoneshow.R.id.share_btn_view);
        shareButton = (TextView) ringview.findViewById(com.iflytek.phoneshow.R.id.share_btn);
        shareTipView = (TextView) ringview.findViewById(com.iflytek.phoneshow.R.id.share_tip);

        titleView = (TextView) ringview.findViewById(com.iflytek.phoneshow.R.id.sucess_title);
        String title;
        // Any type outside 0 to 3 gets an empty title.
        switch (this.ringtoneType) {
        case 0:
            title = String.format(" %s 设置成功!", "来电铃声");
            break;
        case 1:
            title = String.format(" %s 设置成功!", "短信铃声");
            break;
        case 2:
            title = String.format(" %s 设置成功!", "闹钟铃声");
            break;
        case 3:
            title = String.format(" %s 设置成功!", "联系人铃声");
            break;
        default:
            title = "";
            break;
        }
        titleView.setText(title);

        QueryConfigsResult configsResult = MyApplication.getInstance()
                .getQueryConfigs();
        // Starts from a built-in tip and uses the config's mCoinTip only when the config, its
        // display info and the tip are all present and non-blank.
        this.coinTip = "+300金币";

        if (configsResult != null && configsResult.mDisplayInfo != null
                && StringUtils.isNotBlank(configsResult.mDisplayInfo.mCoinTip)) {
            coinTip = configsResult.mDisplayInfo.mCoinTip;
        }

        shareTipView.setText(coinTip);

        shareButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new FirstLayoutListener(this));

        // With no ring item there is nothing to share, so only the OK button remains, with a
        // different label and background.
        if (ringResItem == null) {
            shareButtonView.setVisibility(View.GONE);
            shareTipView.setVisibility(View.GONE);
            okButton.setText("我知道了");
            ViewCompat.setBackground(okButton,
                    activity.getResources().getDrawable(com.iflytek.phoneshow.R.drawable.set_local_ring_bg));
        }
        // The true-name row is always hidden here.
        this.trueLayout.setVisibility(View.GONE);

        okButton.setOnClickListener(this);
        shareButtonView.setOnClickListener(this);
        this.trueLayout.setOnClickListener(this);

        // The dismiss listener is this object, so onDismiss runs for every way the dialog closes,
        // including taps that call dismissDialog.
        dialog = new ContentDialog(this.activity);
        dialog.setOnDismissListener(this);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(com.iflytek.phoneshow.R.style.dialog_pop_anim);

        // 对话框控件属性设置
        dialog.setContentView(ringview);
        
        // The cache task is posted before the dialog is shown.
        CacheForEverHelper.post(cacheCallback);
    	
    	dialog.show();
    }

    /**
     * 音频信息读取完成后刷新显示的铃声名称
     */
    final void updateUi() {
        // trueNameView is assigned only in show3, so this must run after show3.
        resolveDisplayName(this);
        trueNameView.setText(displayName);
    }

    /**
     * 隐藏这个对话框
     */
    private void dismissDialog() {
        // Checking isShowing makes repeated close requests no-ops.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {

        case com.iflytek.phoneshow.R.id.ok_btn:
        case com.iflytek.phoneshow.R.id.root: {
            dismissDialog();
            break;
        }
        // When there is no config at all, startTime and endTime keep their earlier values, which
        // start as null, so the blank check below returns and the click does nothing.
        case com.iflytek.phoneshow.R.id.ringtone_Seting_true_layout: {
            shouldRecommend = false;
            QueryConfigsResult configsResult = MyApplication.getInstance()
                    .getQueryConfigs();
            if (configsResult != null) {
                if (configsResult.mCallShowInfo != null
                        && StringUtils.isNotBlank(configsResult.mCallShowInfo.setLocalTop)) {
                    // Spaces are removed before the later parseInt, so a setting of "1 5" becomes
                    // 15.
                    startTime = configsResult.mCallShowInfo.setLocalTop;
                    startTime = startTime.replaceAll(" ", "");
                } else {
                    startTime = "5";
                }

                if (configsResult.mCallShowInfo != null
                        && StringUtils.isNotBlank(configsResult.mCallShowInfo.setLocalRand)) {
                    endTime = configsResult.mCallShowInfo.setLocalRand;
                    endTime = endTime.replaceAll(" ", "");
                } else {
                    endTime = "20";
                }
            }

            if (StringUtils.isBlank(startTime) || StringUtils.isBlank(endTime)) {
                return;
            }
            
            // The listener hears of playback start before the service is stopped and the next
            // screen opens.
            if (this.listener != null)
                this.listener.onDialogPlayStart();
            // 保证播放状态与当前一致
            PlayerService service = MyApplication.getInstance().getPlayerService();
            if (service != null){
                service.stopPlayback();
            }
            // The help config file is passed only when the call-show info exists; otherwise null
            // is passed with the same start and end values.
            if (configsResult != null&&configsResult.mCallShowInfo != null){
            	ThemeDetailActivityForKuRing.startActivity(this.activity, this.themeTitle, this.themeId, 
    					Integer.parseInt(startTime.toString().trim()), Integer.parseInt(endTime.toString().trim()),
    					configsResult.mCallShowInfo.invisibleHelpCfgFile);
            }else{
	            ThemeDetailActivityForKuRing.startActivity(this.activity, this.themeTitle, this.themeId, 
						Integer.parseInt(startTime.toString().trim()), Integer.parseInt(endTime.toString().trim()),
						null);
            }
            // The dialog is dismissed after the new activity is started; shouldRecommend was
            // cleared above, so onDismiss does not also open the recommendation screen.
            dismissDialog();
            RingPlayAtNotificationManager.getInstance().stop();
            StatEventManager.getInstance().logNewStat("设置铃声成功", null, "设置铃声成功",
                    null, "设置我的来电秀", "27", null, 0, null);
            
            break;
        }
        case com.iflytek.phoneshow.R.id.share_btn_view: {
            shouldRecommend = false;
            // This branch can only be reached when the share view is visible, which requires a
            // non-null ringResItem.
            Intent shareIntent = ReleaseRingShowActivity.createResIntent(activity, ringResItem);
            // Call and contact ringtones map to "1", alarm to "2" and SMS to "3"; other types add
            // no wksrc extra.
            switch (ringtoneType) {
            case 0: //来电铃声
            case 3:
                shareIntent.putExtra("wksrc", "1");
                break;
                
            case 2: //闹钟
                shareIntent.putExtra("wksrc", "2");
                break;
                
            case 1: //短信
                shareIntent.putExtra("wksrc", "3");
                break;

            default:
                break;
            }
            
            shareIntent.putExtra("tag_loc", "设置铃声成功|配照片做MV");

            activity.startActivity(shareIntent);
            dismissDialog();
            StatEventManager.getInstance().logNewStat("设置铃声成功", null, "设置铃声成功",
                    null, "配照片做MV", "27", null, 0, null);
            break;
        }

        default:
            break;
        }
    }

    /**
     * Returns pendingRequest to its idle value of -1.
     */
    final void resetPending() {
        if (this.pendingRequest != -1) {
            this.pendingRequest = -1;
        }
    }

    /**
     * The null check keeps registration to one receiver per dialog; onDismiss unregisters it and
     * sets it back to null.
     */
    private void registerPlayerReceiver() {
        if (this.playerEventReceiver == null) {
            this.playerEventReceiver = new PlayerEventReceiver();
            final IntentFilter mediaFilter = new IntentFilter();
            mediaFilter
                    .addAction("com.iflytek.ringdiy.requesturl.start");
            mediaFilter.addAction("com.iflytek.ringdiy.requesturl.end");
            mediaFilter.addAction("com.iflytek.ringdiy.playstatechanged");
            mediaFilter.addAction("com.iflytek.ringdiy.playbackcomplete");
            mediaFilter.addAction("com.iflytek.ringdiy.playbackprepare");
            mediaFilter.addAction("com.iflytek.ringdiy.playbackerror");
            mediaFilter.addAction("com.iflytek.ringdiy.volchenged");
            mediaFilter.addAction("com.iflytek.ringdiy.buffering");
            mediaFilter.addAction("com.iflytek.ringdiy.streamdata_end");
            LocalBroadcastManager.getInstance(this.activity)
                    .registerReceiver(this.playerEventReceiver, mediaFilter);
        }
    }


    /**
     * Records that this dialog's item has started, so onDismiss will see the positions match.
     */
    final void markStarted() {
        this.savedPosition = this.currentPosition;
    }
    
    /**
     * Events are ignored while there is no player service or no action.
     */
    private void onReceivePlayEvent(final String action,
            final Intent intent) {
        final PlayerService service = MyApplication.getInstance()
                .getPlayerService();
        if (service == null || action == null) {
            return;
        }

        // Only an item that is the same object as playingItem counts; for any other item, or when
        // either is null, the pending request is reset and the event is dropped.
        PlayableItem item = service.currentItem;

        // 不是本对话框的播放项导致的回调
        if (this.playingItem == null || item == null
                || this.playingItem != item) {
            resetPending();
            return;
        }

        if ("com.iflytek.ringdiy.requesturl.start".equals(action)
                || "com.iflytek.ringdiy.requesturl.end".equals(action)) {
            // 请求播放地址的进度无需处理
        } else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
            // A null play state resets the pending request; only PLAYING with a matching item
            // records a start.
            final PlayState state = service.player.getPlayState();
            if (state == null) {
                resetPending();
            } else {
                switch (state) {
                case PLAYING:
                    if (playingItem.isSameItem(item)) {
                        markStarted();
                    }

                    break;
                default:
                    break;
                }
            }
        } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
            resetPending();

        } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
            // A prepare event for the same item also records a start, so a dismissal during
            // preparation still stops it.
            if (playingItem.isSameItem(item)) {
                markStarted();
            }
        } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
            LogUtil.logError("jdoe", "播放出错");
            // The toast uses the playerrordesc extra when present and a string resource otherwise;
            // clearing playingItem afterwards makes later events fail the identity check and
            // leaves onDismiss's item check false.
            if (playingItem.isSameItem(item)) {
                String errorMessage = intent
                        .getStringExtra("playerrordesc");
                if (errorMessage != null) {
                    Toast.makeText(this.activity, errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            this.activity,
                            this.activity.getResources().getString(
                                    com.iflytek.phoneshow.R.string.playback_error), Toast.LENGTH_SHORT).show();
                }
                playingItem = null;

            }
        }
        else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
            // The old cache file is deleted, then the downloaded file is renamed onto the cache
            // path and CacheCleaner.deleteCache is called with that path.
            if (this.cacheFilePath != null && this.downloadFilePath != null) {
                File cache = new File(this.cacheFilePath);
                if (cache.exists()) {
                    cache.delete();
                }
                File downCache = new File(this.downloadFilePath);
                if (downCache.exists()) {
                    downCache.renameTo(cache);
                    CacheCleaner.deleteCache(this.cacheFilePath);
                }

                this.cacheFilePath = null;
                this.downloadFilePath = null;
            }
        }
    }

    /**
     * Requires a logged-in user, a non-empty cached recommend list, counterReset false,
     * initialized true and enabled false. shownCount 0 or -1 always passes, 1 needs total >=
     * 2, 2 needs total >= 3, and anything higher never passes.
     */
    private void showRecommendIfNeeded() {
        boolean valid = false;
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        if (info != null && !info.isNotLogin()) {
            QueryColumnResResult cachedRecommend = CacheForEverHelper
                    .loadCategoryRecommend();
            boolean disabled = MyApplication.getInstance().counterReset;
            boolean hasColorRing = MyApplication.getInstance().enabled;
            int shownCount = MyApplication.getInstance().getCancelRecTimes();

            // For example, shownCount 1 with total 1 fails and total 2 passes; shownCount 2 needs
            // total 3.
            int total = MyApplication.getInstance().getCallShowCount();
            boolean readyForPopup = MyApplication.getInstance().initialized;
            if (cachedRecommend != null && cachedRecommend.size() > 0
                    && !disabled && readyForPopup) {
                if (hasColorRing) {
                    valid = false;
                } else {
                    switch (shownCount) {
                    case 0:
                    case -1:
                        valid = true;
                        break;
                    case 1:
                        valid = total >= 2;
                        break;
                    case 2:
                        valid = total >= 3;
                        break;
                    default:
                        valid = false;
                        break;
                    }
                }
            }
        }

        // On success the call-show count is reset and set to 0 before the recommendation screen
        // opens with the fall-down animations.
        if (valid) {
            MyApplication.getInstance().resetCallShowCount();
            MyApplication.getInstance().setCallShowCount(0);
            Intent recommendIntent = new Intent(this.activity,
                    RecommendColorRingActivity.class);
            this.activity.startActivity(recommendIntent);
            this.activity.overridePendingTransition(com.iflytek.ringdiyclient.R.anim.fall_down,
                    com.iflytek.ringdiyclient.R.anim.fall_out);
        }
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // The receiver is unregistered first, so no player event reaches a dismissed dialog.
        if (this.playerEventReceiver != null) {
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(
                    this.playerEventReceiver);
            this.playerEventReceiver = null;
        }

        PlayerService service = MyApplication.getInstance().getPlayerService();
        // Without a player service there is nothing to stop, so only the recommendation check
        // runs.
        if (service == null) {
            if (this.shouldRecommend) {
                showRecommendIfNeeded();
            }

            return;
        }

        PlayState state = service.player.getPlayState();
        PlayableItem item = service.currentItem;

        // Playback counts as this dialog's when the recorded start matches and the service's
        // current item is the same object as playingItem.
        boolean isThePlaying = (this.savedPosition == this.currentPosition
                && item == this.playingItem);

        if (isThePlaying) {
            // A preparing or playing item is stopped and no recommendation is shown; any other
            // state falls through to the recommendation check.
            if (state == PlayState.PREPARE || state == PlayState.PLAYING) {
                service.stopPlayback();
                resetPending();
            }

            else if (this.shouldRecommend) {
                showRecommendIfNeeded();
            }
        } else {
            if (this.shouldRecommend) {
                showRecommendIfNeeded();
            }
        }
    }

}
