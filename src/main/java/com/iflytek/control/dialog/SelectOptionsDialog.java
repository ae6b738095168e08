/*
 * Options sheet for a finished audio work: ring show, color ring, phone ringtone, alarm, SMS tone,
 * save-only or close. Setting a color ring checks the local file, login and caller number, and
 * opens login, caller or binding dialogs whose callbacks rerun those checks. Local works (mode 1
 * or 2) without a server URL are uploaded first, and the result continues in doSetRingtone.
 * Ringtone, alarm and SMS choices go through prepareAudio, which hands cloud works to the listener
 * for download or copies local files before setRingByType. Callbacks are reposted to the UI
 * through small Runnable classes that use package fields.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.s_task_sync.TaskSyncProtocol;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.UploadWorkProtocol;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.bussness.BindAccountHelper;
import com.iflytek.ui.bussness.SetColorringHelper;
import com.iflytek.ui.create.runnable.AudioTask;
import com.iflytek.ui.create.runnable.TaskExecutor;
import com.iflytek.ui.create.runnable.UniqueFileCopyTask;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.StringUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;

@SuppressLint("InflateParams")
public final class SelectOptionsDialog extends LocalRingDialog implements
        UploadProgressDialog.UploadDialogListener,
        SetColorringHelper.ColorringCallback,
        AudioTask.Listener,
        MultiFileUploader.UploadListener
{
    /**
     * Same value as the TimeoutDialog id that onCancel and onTimeout answer by cancelling the
     * upload.
     */
    protected final int mDialogId = 1002;

    /**
     * Passed on as SetColorringHelper.isSilent in doSetRingtone.
     */
    private boolean mAutoSetFlag = false;
    /**
     * When true, the save-only button opens the save dialog in silent mode.
     */
    public boolean mIsSaveOnly;
    
    private View mRootView;
    protected View mRingshowButton;
    protected View mSetColorButton;
    protected View mOnlySaveButton;
    
    private View mRingshowLayout;
    private View mSetColorLayout;
    private View mSetRingtoneLayout;
    private View mSetAlarmLayout;
    private View mSetSmsLayout;
    private View mOnlySaveLayout;

    /**作品资料信息*/
    protected String mArtist;
    protected String mAlbum;
    protected String mSongName;
    protected String mGenre;
    private String mFileTitle;
    private String mFileDescription;

    /**当前作品信息*/
    protected String mAudioUrl;
    protected int mSourceMode;
    protected boolean mAutoFlag;
    /**
     * Hold autoPay and autoAdvanceOpenService from setFlagsAndApply, so the upload result can hand
     * them to doSetRingtone.
     */
    boolean mSetFlagFirst = false;
    boolean mSetFlagSecond = false;
    /**
     * Path of the copy made by the file-copy task. RunCompleteRunnable sets it, prepareAudio
     * reuses it, and deleteLocalFile removes it.
     */
    String mLocalFilePath;

    protected String mExtraTag;
    protected String mExtraInfo;

    /**
     * Caller-dialog listener; its success reruns checkAndSetRingtone.
     */
    private PhoneLoginDialog.DialogResultListener mLoginSuccessCallback = new LoginSuccessCallback(this);

    /**
     * Login listener; success reruns checkAndSetRingtone and failure shows a toast.
     */
    private PhoneLoginDialog.LoginResultListener mLoginCallback = new LoginCallback(this);

    /**作品上传对话框*/
    UploadProgressDialog mUploadDialog;

    /**设置失败响应*/
    public interface SaveFailListener {
        /**设置失败*/
        public void onWorkSaveAndSetFail();
    }
    /**
     * Told when setting the color ring fails.
     */
    protected SaveFailListener mSaveListener;

    public interface OptionListener {
        /**保存作品及设置彩铃成功时，返回作品号*/
        public void onWorkSaveAndSetSuccess(String workId, String audioUrl);
        /**需要下载时进行*/
        public void onNeedDownload(String downloadUrl);
    }
    /**
     * Gets the work number on success, and the URL when a cloud work must be downloaded.
     */
    protected OptionListener mListener;
    protected SaveWorkDialog.SaveWorkCallback mSaveOptionCallback;


    @Override
    public final void onUploadClickOk() {
        uploadFile();
    }

    @Override
    public final void onUploadClickCancel() {
        cancelUpload();
    }

    /**
     * @param workPath          作品文件完整路径名
     * @param optionListener    成功设置或需要下载时的回调
     */
    public SelectOptionsDialog(Activity activity, BaseFragment fragment, int sourceMode, String audioUrl,
            String workId, String ringType, String workPath, String ringName,
            Handler handler, SetRingtoneSuccessDialog.DialogPlayStartListener listener, OptionListener optionListener,
            boolean autoFlag, SaveWorkDialog.SaveWorkCallback saveCallback)
    {
        // Delegates with isAutoSetRingColor false, so the color-ring helper is not silent.
        this(activity, fragment, sourceMode, audioUrl, workId, ringType, workPath, ringName, handler, listener,
                optionListener, autoFlag, saveCallback, false);
    }

    /**
     * @param workPath          作品文件完整路径名
     * @param optionListener    成功设置或需要下载时的回调
     * @param isAutoSetRingColor 是否为自动设置彩铃
     */
    public SelectOptionsDialog(Activity activity, BaseFragment fragment, int sourceMode, String audioUrl,
            String workId, String ringType, String workPath, String ringName,
            Handler handler, SetRingtoneSuccessDialog.DialogPlayStartListener listener, OptionListener optionListener,
            boolean autoFlag, SaveWorkDialog.SaveWorkCallback saveCallback, boolean isAutoSetRingColor)
    {
        // Only stores arguments; the view is built later by showDialog. The same URL goes to the
        // base field audioUrl and to mAudioUrl, and the upload result later updates both together.
        this.activity = activity;
        this.fragment = fragment;
        mSourceMode = sourceMode;
        this.audioUrl = audioUrl;
        mAudioUrl = audioUrl;
        this.ringPath = workPath;
        this.ringName = ringName;
        this.workId = workId;
        this.ringType = ringType;
        this.handler = handler;
        this.successListener = listener;
        this.mListener = optionListener;
        this.mSaveOptionCallback = saveCallback;
        this.mAutoFlag = autoFlag;
        this.showRecommend = false;
        this.mAutoSetFlag = isAutoSetRingColor;
        this.actionTag = "Diy保存对话框";
    }

    /**
     * A blank tag is ignored. Otherwise it is prefixed: "abc" on a new dialog gives
     * "abc|Diy保存对话框", and each further call adds another prefix.
     */
    public final void submitSetRequest(String cashRequestTag) {
        if (!StringUtils.isNotBlank(cashRequestTag)) {
            return;
        }

        actionTag = cashRequestTag + "|" + actionTag;
    }

    public final void setSourceInfo(String artist, String album, String name, String genre,
            String fileTitle, String fileDescription)
    {
        // Work metadata used both by the save dialog and by the TaskSyncProtocol request in
        // doSetRingtone.
        mArtist = artist;
        mAlbum = album;
        mSongName = name;
        mGenre = genre;
        mFileTitle = fileTitle;
        mFileDescription = fileDescription;
    }

    public final void setExtraInfo(String extraTag, String extraInfo) {
        mExtraTag = extraTag;
        mExtraInfo = extraInfo;
    }

    @Override
    protected final void createDialog() {
        // Inflated with the application context and no parent view, which is why the class
        // suppresses the InflateParams lint.
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View root = inflater.inflate(R.layout.select_options_layout, null);
        mRootView = root;

        mRingshowButton = root.findViewById(R.id.ringshow_btn);
        mSetColorButton = root.findViewById(R.id.set_color_btn);
        ringLayout = root.findViewById(R.id.set_ringtone_btn);
        smsLayout = root.findViewById(R.id.set_sms_btn);
        alarmLayout = root.findViewById(R.id.set_alarm_btn);
        mOnlySaveButton = root.findViewById(R.id.only_save_btn);
        cancelView = root.findViewById(R.id.close_btn);

        mRingshowLayout = root.findViewById(R.id.ringshow_layout);
        mSetColorLayout = root.findViewById(R.id.set_color_layout);
        mSetRingtoneLayout = root.findViewById(R.id.set_ringtone_layout);
        mSetAlarmLayout = root.findViewById(com.iflytek.phoneshow.R.id.set_alarm_layout);
        mSetSmsLayout = root.findViewById(com.iflytek.phoneshow.R.id.set_sms_layout);
        mOnlySaveLayout = root.findViewById(R.id.only_save_layout);

        // Every button routes to onClick, which tells them apart by view identity.
        mRingshowButton.setOnClickListener(this);
        mSetColorButton.setOnClickListener(this);
        ringLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        mOnlySaveButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // The subclass makes the back key run the same cleanup as the close button.
        dialog = new SelectOptionsCancelDialog(this, activity);
        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);
        dialog.getWindow().setWindowAnimations(R.style.dialog_alpha_anim);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
    }
    
    private SaveWorkDialog mSaveDialog;

    @Override
    public final void onClick(View v) {
        if(v == mSetColorButton) {
            recordStat("201");
            checkAndSetRingtone();
        } else if(v == mOnlySaveButton) {
            recordStat("12");
            // Hands saving to SaveWorkDialog with the same metadata and tags; setType -1 records
            // that no ringtone type was chosen before the sheet closes.
            mSaveDialog = new SaveWorkDialog(activity, fragment, activity.getString(R.string.save_title), workId,
                    ringName, ringPath, mSourceMode, mAutoFlag, handler, mSaveOptionCallback);
            mSaveDialog.setWorkInfo(mArtist, mAlbum, mSongName, mGenre);
            mSaveDialog.setTags(mExtraTag, mExtraInfo);
            mSaveDialog.setAudioPath(mAudioUrl);
            mSaveDialog.setStatInfo(statInfo);
            if (mIsSaveOnly) {
                mSaveDialog.mSilent = true;
            }
            mSaveDialog.show();
            setType = -1;
            dialog.dismiss();
        } else if (v == ringLayout) {
            // setType 1, 2 and 3 choose ringtone, alarm and SMS tone for the later setRingByType
            // call.
            setType = 1;
            recordStat("102");
            prepareAudio();
        } else if (v == alarmLayout) {
            setType = 2;
            recordStat("104");
            prepareAudio();
        } else if (v == smsLayout) {
            recordStat("106");
            setType = 3;
            prepareAudio();
        } else if (v == cancelView) {
            // Close also deletes any local copy made for ringtone setting.
            setType = -1;
            dialog.dismiss();
            FlowerCollector.onEvent(activity, "click_set_localring_cancel");
            deleteLocalFile();
            recordStat("15");
        } else if (v == mRingshowButton) {
            // Ring show needs no login; it opens the release screen with the name, URL and local
            // path.
            Intent intent = ReleaseRingShowActivity.createAudioIntent(activity, ringName, audioUrl, ringPath);
            intent.putExtra("wksrc", "5");
            intent.putExtra("tag_loc", actionTag);
            activity.startActivity(intent);
        }
    }

    /**
     * Entry for color-ring setting, and the point that every login, caller and binding callback
     * returns to.
     */
    private void checkAndSetRingtone() {
        // Only cloud works (mode 0) may lack a local file; every other mode needs ringPath to name
        // an existing file.
        if (mSourceMode != 0) {
            if (StringUtils.isBlank(ringPath)) {
                showToast("本地文件不存在");
                return;
            }
            File file = new File(ringPath);
            if (!file.exists()) {
                showToast("本地文件不存在");
                return;
            }
        }
        ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
        // A caller known to the app counts as logged in even when the config says otherwise.
        boolean isLogin = (config != null && config.isLogin()) || MyApplication.getInstance().hasCaller();
        if (!isLogin) {
            startLoginFlow();
            return;
        }
        boolean hasCaller = (config.hasCaller() || MyApplication.getInstance().hasCaller());
        // No caller anywhere opens caller input; a caller known only to the app is bound to the
        // account first, which continues with autoAdvanceOpenService true; otherwise setting goes
        // ahead with both flags false.
        if (!hasCaller) {
            startCallerFlow(); 
        } else if (!config.hasCaller() && MyApplication.getInstance().hasCaller()) {
            // 帐号关联
            BindAccountHelper helper = new BindAccountHelper(activity);
            helper.bindAccount(new AutoGetCallerCallback(this));
        } else {
            setFlagsAndApply(false, false);
        }
    }

    // 获取了是否自动开通业务的标识之后，进行设置铃声或上传后设置
    private void setFlagsAndApply(boolean autoPay, boolean autoAdvanceOpenService) {
        mSetFlagFirst = autoPay;
        mSetFlagSecond = autoAdvanceOpenService;

        // Modes 1 and 2 without a server URL upload first and finish in UploadV5ResultRunnable;
        // with a URL, or in mode 0, setting starts at once. Other modes do nothing.
        switch (mSourceMode) {
        case 1:
        case 2:
            if (StringUtils.isBlank(mAudioUrl)) {
                // The dialog must exist before uploadFile, which calls showProgress on it.
                mUploadDialog = new UploadProgressDialog(activity, activity
                        .getString(R.string.uploadfile_error_tip), this);
                mUploadDialog.show();
                uploadFile();
            } else {
                doSetRingtone(autoPay, autoAdvanceOpenService);
            }
            break;
        case 0:
            doSetRingtone(autoPay, autoAdvanceOpenService);
            break;
        }
    }

    /**
     * Static entry for AutoGetCallerCallback; it always passes autoAdvanceOpenService as true.
     */
    static void applyAutoGetCaller(SelectOptionsDialog owner, boolean autoPay) {
        owner.setFlagsAndApply(autoPay, true);
    }

    /**
     * Only request 1003 is forwarded, and only once the save dialog has been opened.
     */
    public final void handleResult(int requestId, int resultCode) {
        switch (requestId) {
            case 1003 :
                if (mSaveDialog != null) {
                    mSaveDialog.onLoginResult(resultCode, requestId);
                }
                break;
            default:
        }
    }

    private void startLoginFlow() {
        // 开启登录之前
        String imsi = PhoneInfoMgr.getInstance().getImsi();
        // SMS-uplink support for the SIM's IMSI picks the phone login dialog (mode 5) over the
        // caller input dialog.
        boolean useNewLogin = UserInfoManager.getInstance().getConfigInfo().isSupportSMSUpLink(imsi);
        if (useNewLogin) {
            PhoneLoginDialog dialog = new PhoneLoginDialog(activity, 5, mLoginCallback);
            dialog.setNormalBtnText(activity.getString(R.string.phone_login_changetype_normal_settip));
            dialog.show();
        } else {
            CallerInputDialog dialog = new CallerInputDialog(activity, 0, 1, mLoginCallback);
            dialog.show();
        }
        // This is the options dialog field, not the block-local login dialog, so the sheet closes
        // once login is shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void startCallerFlow() {
        String imsi = PhoneInfoMgr.getInstance().getImsi();
        boolean useNewLogin = UserInfoManager.getInstance().getConfigInfo().isSupportSMSUpLink(imsi);
        if (useNewLogin) {
            // Caller flow uses phone login mode 4, or caller input type 1, with the success
            // listener set by field instead of the constructor.
            PhoneLoginDialog dialog = new PhoneLoginDialog(activity, 4, null);
            dialog.callback = mLoginSuccessCallback;
            dialog.setNormalBtnText(activity.getString(R.string.phone_login_changetype_normal_settip));
            dialog.show();
        } else {
            CallerInputDialog dialog = new CallerInputDialog(activity, 1, 1, null);
            dialog.resultListener = mLoginSuccessCallback;
            dialog.show();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected MultiFileUploader mUploader;

    private void uploadFile() {
        // A new uploader is made on each call, including a retry through onUploadClickOk.
        mUploader = new MultiFileUploader();
        mUploader.addFilePath(ringPath);
        // Mode 2 picks the format from the path's ending, checked case-sensitively; a path ending
        // in neither sets no format. Mode 1 always uploads as aac.
        if (mSourceMode == 2) {
            // 按文件扩展名选择上传格式
            if (ringPath.endsWith("mp3")) {
                mUploader.setUploader(new UploadWorkProtocol("mp3"));
            } else if (ringPath.endsWith("aac")) {
                mUploader.setUploader(new UploadWorkProtocol("aac"));
            }
        }else if(mSourceMode == 1){
            mUploader.setUploader(new UploadWorkProtocol("aac"));
        }
        // Progress, error and V5 results come back through this dialog's listener methods, which
        // repost them to the UI.
        mUploader.listener = this;
        mUploader.startUpload(activity);
        mUploadDialog.showProgress();
        // Restarts the throttle counter used by UploadProgressRunnable for the new upload.
        mProgressTick = 0;
    }

    private void cancelUpload() {
        // Does nothing when no upload was started; clearing the reference makes a repeat call a
        // no-op.
        if (mUploader != null) {
            mUploader.cancelUpload();
            mUploader = null;
        }
    }

    @Override
    public final void showDialog() {
        // There is nothing to offer without either a server URL or a local path.
        if (StringUtils.isBlank(mAudioUrl) && StringUtils.isBlank(ringPath)) {
            return;
        }

        if (activity == null) {
            return;
        }

        // The view is built once and reused by later shows.
        if (dialog == null) {
            createDialog();
        }
        // Rechecked after building, so a finishing activity never gets a window.
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }

        dialog.show();

        // Fades the root in and pops each option layout with createScaleAnimator, all starting
        // together.
        mRootView.setAnimation(AnimationUtils.loadAnimation(activity, com.iflytek.phoneshow.R.anim.alpha_in));
        createScaleAnimator(mRingshowLayout).start();
        createScaleAnimator(mSetColorLayout).start();
        createScaleAnimator(mSetRingtoneLayout).start();
        createScaleAnimator(mSetAlarmLayout).start();
        createScaleAnimator(mSetSmsLayout).start();
        createScaleAnimator(mOnlySaveLayout).start();
    }

    /**
     * Only the V5 result is used; this callback does nothing.
     */
    @Override
    public final void onUploadComplete(UploadScriptResult result) {
    }

    @Override
    public final void onUploadError(int errCode) {
        activity.runOnUiThread(new UploadErrorRunnable(this));
    }

    @Override
    public final void onUploadProgress(long uploaded, long total) {
        activity.runOnUiThread(new UploadProgressRunnable(this, uploaded, total));
    }

    @Override
    public final void onUploadV5Complete(UploadScriptResultV5 result) {
        handler.post(new UploadV5ResultRunnable(this, result));
    }

    /** 更新进度 */
    int mProgressTick = 0;

    /**
     * Runs directly, or after an upload that produced a non-blank mAudioUrl. If ringtones cannot
     * be set, the VIP failure dialog takes the helper as its callback; otherwise the helper sets
     * the DIY color ring with goon. Outcomes return through the onSetColorring methods.
     */
    final void doSetRingtone(boolean autoPay, boolean goon) {
        // 开始设置彩铃
        TaskSyncProtocol request = new TaskSyncProtocol(false, false, workId,
                ringName, mAudioUrl, "2",
                "", mArtist, mAlbum,
                mSongName, "0", mGenre,
                mFileDescription, mFileTitle);

        SetColorringHelper helper = new SetColorringHelper();
        helper.setLoadingDialog(progressDialog, false);
        helper.isSilent = mAutoSetFlag;

        Activity activity = this.activity;
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        // Returns quietly without an activity, a config or a caller; the helper built above is
        // then discarded.
        if (activity == null || configInfo == null || !configInfo.hasCaller()) {
            return;
        }

        helper.m_context = activity;
        helper.m_bIsThemes = autoPay;
        helper.callback = this;
        helper.m_statInfo = statInfo;

        if (!configInfo.isRingtoneSetable()) {
            // 不可设置铃声
            VipRingFailDialog dialog = new VipRingFailDialog(helper.m_context, helper.m_bIsThemes);
            dialog.setStatInfo(helper.m_statInfo);
            dialog.callback = helper;
            dialog.show();
            return;
        }
        helper.m_request = request;
        helper.m_strTitle = request.workName;
        helper.colorringType = "2";
        helper.setDiyColorring(configInfo, helper.m_strTitle, null, true, goon);
    }

    /**
     * Both callbacks rerun the full checks, so state changed by login or caller input is picked
     * up.
     */
    protected final void loadContacts() {
        checkAndSetRingtone();
    }

    protected final void onCallerChecked() {
        checkAndSetRingtone();
    }

    protected final void showToast(String ToastText) {
        Toast.makeText(activity, ToastText, Toast.LENGTH_LONG).show();
    }

    protected final void showToastRes(int redId) {
        Toast.makeText(activity, activity.getString(redId), Toast.LENGTH_LONG)
            .show();
    }

    public final void setSaveListener(SaveFailListener listener) {
        mSaveListener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Only a TimeoutDialog with id 1002 cancels the upload; other cancelled dialogs are
        // ignored here.
        if (dialog instanceof TimeoutDialog) {
            int timeoutId = ((TimeoutDialog)dialog).timeoutId;
            switch (timeoutId) {
                case 1002 : {
                    cancelUpload();
                    break;
                }
            }
        }
    }

    @Override
    public final void onTimeout(TimeoutDialog dialog, int timeoutTag) {
        super.onTimeout(dialog, timeoutTag);

        // Every timeout closes the progress dialog and shows the network-timeout toast; id 1002
        // also stops the upload.
        dismissProgress();
        showToastRes(com.iflytek.phoneshow.R.string.network_timeout);

        if (dialog instanceof TimeoutDialog) {
            int timeoutId = ((TimeoutDialog)dialog).timeoutId;
            switch (timeoutId) {
                case 1002 : {
                    cancelUpload();
                    break;
                }
            }
        }
    }

    private static AnimatorSet createScaleAnimator(View v) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Each axis goes 0 to 1.2 to 1.0 over 300 ms, played together, so the view overshoots and
        // settles.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(v, "scaleX", 0.0f, 1.2f, 1.0f).setDuration(300L),
                ObjectAnimator.ofFloat(v, "scaleY", 0.0f, 1.2f, 1.0f).setDuration(300L)
        );
        return animatorSet;
    }

    /**
     * 删除本地文件
     */
    final void deleteLocalFile() {
        // Only modes 1 and 2 make a local copy. Only mLocalFilePath is deleted here; ringPath, the
        // source file, is left as is.
        switch (mSourceMode) {
        case 1:
        case 2:
            if (StringUtils.isNotBlank(mLocalFilePath)) {
                File localFile = new File(mLocalFilePath);
                if (localFile.exists()) {
                    localFile.delete();
                }
            }
        }
    }

    final void prepareAudio() {
        // Cloud works are fetched by the listener; this method does nothing more for them.
        if (mSourceMode == 0) {
            if (mListener != null) {
                // 云端作品需要先下载
                mListener.onNeedDownload(mAudioUrl);
            }

            return;
        }
        boolean fileExists = false;
        if (StringUtils.isNotBlank(mLocalFilePath)) {
            File repsonseFile = new File(mLocalFilePath);
            if (repsonseFile.exists()) {
                fileExists = true;
            }
        }

        // A copy from an earlier attempt is reused, so the copy runs once while it exists.
        if (fileExists) {
            setRingByType(mLocalFilePath);
        } else {
            // The progress dialog stays up until RunCompleteRunnable or RunErrorRunnable dismisses
            // it.
            showProgressDialog(0);
            String dstExt = null;
            // Mode 1 copies to .aac; mode 2 and any other mode copy to .mp3.
            switch (mSourceMode) {
                case 1:
                    dstExt = ".aac";
                    break;
                case 2:
                    dstExt = ".mp3";
                    break;
                default:
                    dstExt = ".mp3";
                    break;
            }

            // Executed by TaskExecutor; results return through onRunComplete and onRunError with
            // this dialog as listener.
            UniqueFileCopyTask task = new UniqueFileCopyTask(ringPath, ringName, dstExt, this);
            TaskExecutor.getInstance().runTask(task);
        }
    }

    public final void setAudioUrl(String url) {
        // Points ringPath at the given path and applies it with the current setType.
        ringPath = url;
        setRingByType(url);
    }

    @Override
    public final void onUpdateDuration(int currentMilliSecond) {
    }

    @Override
    public final void onUpdateAudioParam(AudioParam param) {
    }

    @Override
    public final void onRunProgress(int taskId, int progress, int localId) {
    }

    @Override
    public final void onRunComplete(String filePath, int taskId) {
        // Reposted to the handler; RunCompleteRunnable checks the task id there.
        handler.post(new RunCompleteRunnable(this, taskId, filePath));
    }

    @Override
    public final void onRunError(int taskId, int errCode) {
        // Any error, whatever the task id, shows the audio-processing error.
        handler.post(new RunErrorRunnable(this));
    }

    @Override
    public final void setStatInfo(StatInfo info) {
        // Changes the given object: each call appends "|设置保存框" to its loc.
        statInfo = info;
        statInfo.loc += "|设置保存框";
    }

    @Override
    public final void onSetColorringChangerCaller() {
        // Unlike checkAndSetRingtone, login here depends on the config alone, and a config that
        // already has a caller causes no action.
        ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
        boolean isLogin = (config != null && config.isLogin());
        if (!isLogin) {
            startLoginFlow();
            return;
        }
        boolean hasCaller = (config.hasCaller());
        if (!hasCaller) {
            startCallerFlow();
        }
    }

    @Override
    public final void onSetColorringFailed(final S_task_syncResult result, StatItem item, String msg) {
        // Only the save listener hears of the failure; this method does not dismiss the sheet.
        if (mSaveListener != null) {
            mSaveListener.onWorkSaveAndSetFail();
        }
    }

    @Override
    public final void onSetColorringSuccess(S_task_syncResult result, StatItem item, String msg) {
        // Dismisses first, then passes the returned work number and the current audio URL.
        dismissDialog();
        if (mListener != null) {
            mListener.onWorkSaveAndSetSuccess(result.mWkno, mAudioUrl);
        }
    }

    @Override
    public final void onSetOptColorringNotSupport() {}
    @Override
    public final void onSetColorringOkBtn(String string) {}
    @Override
    public final void onSetColorringOrderDiySuccess() {}

}
