/*
 * Uploads a RingShowReleaseItem's files one at a time, then sends the release request, reflecting
 * progress in a RingShowNotification. start() sets RUNNING and calls uploadNext(), which picks the
 * first non-blank local image, or the audio once the images are done, and hands it to a
 * MultiFileUploader. Each V5 completion records the server url, blanks the local entry and calls
 * uploadNext() again. With nothing left to upload, it builds the release request, whose response
 * marks SUCCESS or FAILED and informs the listener. cancel() sets CANCEL, which the progress,
 * error and response callbacks check before acting.
 */
package com.iflytek.http.releaseringshow;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.config.RingConfigPrefs;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.DismissClickListener2;
import com.iflytek.control.dialog.RingshowOpenListener;
import com.iflytek.control.dialog.RingshowShareOkListener;
import com.iflytek.http.protocol.BaseRequest2;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ringshow.request.ReleaseRingShowRequest;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.UploadWorkProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingShowExt;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.ActivityStack;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.UUID;

public final class RingShowUploadTask implements ResponseHandler.ResponseListener, ReleaseTask, MultiFileUploader.UploadListener {
    private ReleaseTaskListener listener;
    private Context context;
    private final RingShowReleaseItem item;
    private RingShowNotification notification;
    /**
     * Moves from IDLE to RUNNING on start(), then to SUCCESS, FAILED or CANCEL. Only IDLE and
     * FAILED allow start() again.
     */
    private TaskState state = TaskState.IDLE;
    /**
     * Bytes of files fully uploaded so far, clamped so it never exceeds totalBytes.
     */
    private int uploadedBytes;
    /**
     * Size of the local files that existed at construction, fixed for the task's lifetime.
     */
    private final int totalBytes;
    /**
     * Pending release request: null before it is sent and after its response arrives. uploadNext
     * sends only while it is null.
     */
    private BaseRequest2 request;
    protected MultiFileUploader uploader;
    /**
     * Path handed to the current uploader, matched against the item's paths in onUploadV5Complete.
     */
    private String uploadPath;
    /**
     * Time of the last progress redraw, used to throttle updates.
     */
    long lastProgressTime = 0L;

    public RingShowUploadTask(final Context context, final RingShowReleaseItem item, final ReleaseTaskListener listener, final int notifyId) {
        super();
        this.context = context;
        this.item = item;
        if (this.item == null) {
            throw new IllegalArgumentException("RingShowReleaseItem cannot null");
        } else {
            this.listener = listener;
            this.uploadedBytes = 0;
            this.totalBytes = computeTotalSize();
            // tmpBimgs must hold at least one entry: its first path becomes the notification
            // image, and creating the notification posts it.
            this.notification = new RingShowNotification(this.context, "等待上传", this.item.uuid, notifyId, this.item.tmpBimgs.get(0));
        }
    }

    @Override
    public final void onUploadProgress(final long uploadSize, final long totalSize) {
        if (!isCancelled()) {
            // Overall progress is the bytes of finished files plus the current file's bytes,
            // clamped to totalBytes.
            int uploadedProgress = this.uploadedBytes + (int) uploadSize;
            if (uploadedProgress > this.totalBytes) {
                uploadedProgress = this.totalBytes;
            }
            long latestTime = System.currentTimeMillis();
            boolean notify = false;
            // Redraws only when more than 1000 ms have passed since the last redraw; the byte
            // bookkeeping below still runs on every call.
            if (latestTime - lastProgressTime > 1000) {

                lastProgressTime = latestTime;
                notify = true;
            }
            if (notify) {
                if (uploadedProgress != 0 && totalBytes != 0) {
                    // Multiplying as long keeps uploadedProgress * 100 from overflowing int for
                    // large totals. For example, 500000 of 1000000 bytes gives 50.
                    int percent = (int) ((long) uploadedProgress * 100 / totalBytes);
                    // 上传未结束前最多显示 99%
                    if (percent >= 100) {
                        percent = 99;
                    }
                    // Writes into the built notification's content view and reposts it. A later
                    // updateTitle rebuilds the notification and hides the bar again.
                    notification.notification.contentView.setViewVisibility(R.id.notify_progress, View.VISIBLE);
                    notification.notification.contentView.setProgressBar(R.id.notify_progress, 100, percent, false);
                    notification.notification.contentView.setTextViewText(R.id.notify_title, "上传中 " + percent + "%");
                    notification.show();
                } else {
                    // When nothing has been measured yet, or no total is known, the waiting title
                    // is shown instead of a percentage.
                    notification.updateTitle("等待上传");
                }
            }
            // A call where uploadSize equals totalSize is taken as the current file finishing, so
            // that file's size is added to uploadedBytes.
            if (uploadSize == totalSize) {
                this.uploadedBytes = (int) (this.uploadedBytes + totalSize);
                if (this.uploadedBytes > this.totalBytes) {
                    this.uploadedBytes = this.totalBytes;
                }

            }
        }
    }

    @Override
    public final void onUploadError(final int error) {
        // Cleared before the cancel check, so a finished uploader is not kept even after cancel().
        uploader = null;
        if (!isCancelled()) {
            Logger.log().e("onUploadError:" + error);
            markFailed();
        }

    }

    @Override
    public final void onUploadComplete(final UploadScriptResult result) {
        // Only logs; the upload flow advances through onUploadV5Complete.
        Logger.log().e("UploadScriptResult:" + result);

    }

    @Override
    public final void onUploadV5Complete(final UploadScriptResultV5 result) {
        uploader = null;
        if (!isCancelled()) {
            if (result == null || result.requestFailed())
                markFailed();
            else {
                boolean found = false;
                String uploadUrl = result.mServerAudioUrl;
                String uploadPath = this.uploadPath;
                int position = -1;
                // Finds which local image was just uploaded by comparing each entry with
                // uploadPath.
                for (int i = 0; i < item.tmpBimgs.size(); i++) {
                    if (item.tmpBimgs.get(i).equals(uploadPath)) {
                        found = true;
                        position = i;
                        break;
                    }
                }
                if (found) {
                    // The url goes in at the image's index, and the local slot is blanked so
                    // uploadNext skips it. For example, tmpBimgs [a, b] with serverBimgs [] become
                    // ["", b] with [urlA], then ["", ""] with [urlA, urlB].
                    item.serverBimgs.add(position, uploadUrl);
                    item.tmpBimgs.set(position, "");

                } else if (StringUtils.isNotBlank(item.wkurl) && item.wkurl.equals(uploadPath)) {
                    found = true;
                    item.serverWkUrl = uploadUrl;
                    item.wkurl = null;
                }
                Logger.log().e("upload file:" + result.mServerAudioUrl + " path:" + uploadPath + " ret:" + found);
                uploadNext();
            }
        }
    }


    private void markFailed() {
        // FAILED lets start() run again later, resuming from the first local entry that is not yet
        // blanked.
        state = TaskState.FAILED;
        if (listener != null)
            listener.onTaskFailed(RingShowUploadTask.this);
        // Saves the item as it stands, including blanked slots and server urls, through
        // CacheForEverHelper.
        CacheForEverHelper.saveReleaseRingShow(item);
        long when = System.currentTimeMillis();
        notification.remoteViews.setTextViewText(R.id.notify_title, "上传失败，点击重试");
        notification.remoteViews.setViewVisibility(R.id.notify_progress, View.GONE);
        // The remove button becomes visible, so the failed task can be dropped from the
        // notification.
        notification.remoteViews.setViewVisibility(R.id.notify_remove_task, View.VISIBLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(notification.context).setOngoing(true)
                .setContent(notification.remoteViews).setWhen(when).setSmallIcon(R.drawable.icon_small)
                .setTicker("上传失败，点击重试");
        // 点击通知时重试该任务
        Intent retryIntent = new Intent(notification.context, KuRingManagerService.class);
        retryIntent.putExtra("retry_ringshow_uuid", notification.uuid);
        retryIntent.putExtra("task_type", 1);
        // Replaces the notification object itself. Request code notifyId with FLAG_CANCEL_CURRENT
        // supersedes the earlier content intent, so a click now carries retry_ringshow_uuid to
        // KuRingManagerService.
        notification.notification = builder.setContentIntent(PendingIntent.getService(notification.context,
                notification.notifyId, retryIntent, PendingIntent.FLAG_CANCEL_CURRENT)).build();
        notification.show();
    }

    @Override
    public final void onVolleyResponse(final BaseResult result, final int statusCode, final boolean cancel, final StatItem stat) {
        // Cleared first so that a later uploadNext, such as after a retry, can send a new request.
        request = null;
        if (!isCancelled()) {
            // A request reported as cancelled while this task is not in CANCEL counts as a
            // failure.
            if (cancel)
                markFailed();
            else {
                if (result.requestSuccess()) {
                    if (result instanceof S_RingShow_Result) {
                        S_RingShow_Result resp = (S_RingShow_Result) result;
                        RingShowResultHelper.handleResult(context, item.uuid, resp);
                        RedPointHelper.getInstance().redPointActive = true;
                        // Two flows: once the picture feature is unlocked, coins are credited and
                        // a result dialog may show; otherwise a share prompt is shown.
                        if (RingConfigPrefs.isMvPicUnlocked()) {
                            MyApplication application = MyApplication.getInstance();
                            int coin = resp.coin;
                            // The coin message to the application handler is sent only when no
                            // dialog will be shown.
                            boolean sendCoinMessage = !this.item.showDialog;
                            ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                            if (configInfo != null && configInfo.isLogin()) {
                                AccountInfo accountInfo = configInfo.getAccountInfo();
                                // Adds the awarded coins to the locally stored balance; a balance
                                // that cannot be parsed counts as 0.
                                accountInfo.mMoney = String.valueOf(NumberUtils.parseInt(accountInfo.mMoney, 0) + coin);
                                ConfigInfo.saveSilent(application, configInfo);
                            }
                            if (sendCoinMessage) {
                                // Sends message what 7 with the coin count as arg1, delayed by 50
                                // ms.
                                Message message = application.handler.obtainMessage(7, coin, 0);
                                application.handler.sendMessageDelayed(message, 50L);
                            }
                            if (item.showDialog) {


                                Activity activity = ActivityStack.getInstance().getTopActivity();
                                // Without a top activity no dialog is shown, but the task still
                                // finishes as a success below.
                                if (activity != null) {
                                    int coins = resp.coin;
                                    String id = resp.id;
                                    View rootView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.release_ringhsow_suc_dig, null);
                                    Dialog dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.DialogPopwindowStyle);
                                    dialog.setContentView(rootView);
                                    View open = rootView.findViewById(R.id.goto_ringshow_detail);
                                    open.setOnClickListener(new RingshowOpenListener(id, dialog));
                                    View okButton = rootView.findViewById(com.iflytek.phoneshow.R.id.ok_btn);
                                    okButton.setOnClickListener(new DismissClickListener2(dialog));
                                    TextView coinText = (TextView) rootView.findViewById(R.id.coin_text);
                                    // The coin line shows only for a positive award, so 5 gives a
                                    // "+5" prefix; otherwise the line is hidden.
                                    if (coins > 0) {
                                        coinText.setText("+" + String.valueOf(coins) + "金币");
                                    } else {
                                        coinText.setVisibility(View.GONE);
                                    }
                                    Window win = dialog.getWindow();
                                    WindowManager.LayoutParams lp = win.getAttributes();
                                    int screenWidth = ScreenUtils.getScreenSize(ActivityStack.getInstance().getTopActivity()).width;
                                    int padding = DensityUtils.dipToPx(20.0F, MyApplication.getInstance());

                                    // The dialog spans the screen width less 20 dp and sits at the
                                    // bottom.
                                    lp.width = screenWidth - padding;
                                    lp.gravity = Gravity.BOTTOM;
                                    lp.x = 0;
                                    lp.y = 0;
                                    win.setAttributes(lp);
                                    win.setWindowAnimations(R.style.AnimationStyleDialogPopwindow_frombottom);

                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.show();
                                }

                            }
                        } else {

                            Activity activity = ActivityStack.getInstance().getTopActivity();
                            if (activity != null) {
                                int coins = resp.coin;
                                String id = resp.id;
                                String content = "";
                                // The prompt text starts with the coin award only when coins is
                                // positive.
                                if (coins > 0) {
                                    content = content + "+" + coins + "金币，";
                                }
                                content = content + "分享MV到朋友圈/QQ空间等就可以解锁10张照片新技能！";
                                AskDialog askDialog = new AskDialog(ActivityStack.getInstance().getTopActivity(), "成功发布MV", content, "立即去分享", "", false);
                                askDialog.setListener(new RingshowShareOkListener(id, askDialog));
                                askDialog.hideButtons();
                                askDialog.show();
                            }

                        }

                        // On success the notification is removed and the listener is told, after
                        // which the manager drops the cached item.
                        this.state = TaskState.SUCCESS;
                        notification.cancel();
                        if (this.listener != null)
                            this.listener.onTaskSuccess(RingShowUploadTask.this);
                        if(resp != null) {
                            // Two success events are logged with the same data, one with code "34"
                            // and one with "36".
                            StatEventManager.getInstance().logNewStatWithExtra(item.mFromLoc, resp.id, "发布铃声MV", NewStat.LOCTYPE_RELEASERINGSHOW, resp.id, NewStat.OBJTYPE_RINGSHOW, "34", "1", "成功", "", null, 0, buildStatExt());
                            StatEventManager.getInstance().logNewStatWithExtra(item.mFromLoc, resp.id, "发布铃声MV", NewStat.LOCTYPE_RELEASERINGSHOW, resp.id, NewStat.OBJTYPE_RINGSHOW, "36", "1", "成功", "", null, 0, buildStatExt());
                        }

                    } else {
                        // A successful reply of an unexpected type is treated as a failure.
                        StatEventManager.getInstance().logNewStatWithExtra(item.mFromLoc, null, "发布铃声MV", NewStat.LOCTYPE_RELEASERINGSHOW, null, NewStat.OBJTYPE_RINGSHOW, "36", "0", result.getReturnDesc(), result.getReturnCode(), null, 0, buildStatExt());
                        markFailed();
                    }

                } else {
                    StatEventManager.getInstance().logNewStatWithExtra(item.mFromLoc, null, "发布铃声MV", NewStat.LOCTYPE_RELEASERINGSHOW, null, NewStat.OBJTYPE_RINGSHOW, "36", "0", result.getReturnDesc(), result.getReturnCode(), null, 0, buildStatExt());
                    markFailed();
                }
            }
        }
    }

    /**
     * Returns null only when item is null. pics comes from getPics, and the created time is the
     * moment of this call, not of the upload.
     */
    private RingShowExt buildStatExt() {
        RingShowExt ringShowExt = null;
        if(item != null){
            ringShowExt = new RingShowExt();
            ringShowExt.ringshowname = item.rsname;
            ringShowExt.ringshowaword = item.cnt;
            if(item.serverBimgs != null){
                ringShowExt.pics = item.getPics();
            }
            ringShowExt.ringno = item.wkno;
            ringShowExt.ringname = item.rsname;
            ringShowExt.wksrctype = item.wksrctype;
            ringShowExt.ringfromtype = item.wksrc;
            AccountInfo info = UserInfoManager.getInstance().getConfigInfo().getAccountInfo();
            if(info != null) {
                ringShowExt.showerid = info.mId;
                ringShowExt.showername = info.formatNickName();
                ringShowExt.showersex = info.mSex;
                ringShowExt.showersmallimgurl = info.mHeadPicUrl;
            }
            ringShowExt.showerphonemodel = item.pmodel;
            ringShowExt.showerlocation = item.loc;
            ringShowExt.activityid = item.actno;
            ringShowExt.floweramount = "0";
            ringShowExt.ringshowcreatedtime = DateUtils.nowDateTime();
            ringShowExt.priv = item.priv;
            ringShowExt.setcs = item.setcs;
        }
        return ringShowExt;
    }

    @Override
    public final void start() {
        // A restart after failure keeps the uploads already done; any other state, including
        // CANCEL and SUCCESS, is refused.
        if (state == TaskState.IDLE || state == TaskState.FAILED) {
            state = TaskState.RUNNING;
            // Rebuilding through updateTitle also drops the retry content intent that markFailed
            // set.
            this.notification.updateTitle("上传中...");
            uploadNext();
        } else {
            Logger.log().e("TAsk is Running not restart");
        }
    }


    @Override
    public final void cancel() {
        // Set first so that any callback arriving after this point is ignored.
        this.state = TaskState.CANCEL;
        if (uploader != null)
            uploader.cancelUpload();
        if (this.request != null) {
            this.request.cancel();
            this.request = null;
        }
        this.notification.cancel();
        // Broadcasts the removal with action rm_ringshow_uuid and the item's uuid as an extra.
        final Intent intent = new Intent();
        intent.putExtra("rm_ringshow_uuid", this.item.uuid);
        intent.setAction("rm_ringshow_uuid");
        this.context.sendBroadcast(intent);


    }

    @Override
    public final TaskState getState() {
        return this.state;
    }

    @Override
    public final long getUuid() {
        return this.item.uuid;
    }

    private int computeTotalSize() {
        // Only paths that are existing files count, so a missing file adds 0. The long sum is
        // returned as int.
        long size = 0;
        for (String path : item.tmpBimgs) {
            File f = new File(path);
            if (f.isFile())
                size = size + f.length();
        }

        if (StringUtils.isNotBlank(item.wkurl)) {
            File wktmp = new File(item.wkurl);
            if (wktmp.isFile())
                size = size + wktmp.length();
        }
        return (int) size;
    }

    private boolean isCancelled() {
        return this.state == TaskState.CANCEL;
    }

    private void uploadNext() {
        if (!isCancelled()) {
            String path = null;
            // Images go first, in list order, which keeps serverBimgs in the same order as
            // tmpBimgs.
            for (String bimg : this.item.tmpBimgs) {
                if (StringUtils.isNotBlank(bimg)) {
                    path = bimg;
                    break;
                }
            }
            // 图片都已上传后再上传作品音频
            if (!StringUtils.isNotBlank(path) && StringUtils.isNotBlank(this.item.wkurl)) {
                path = this.item.wkurl;
            }
            this.uploadPath = path;
            if (StringUtils.isNotBlank(uploadPath)) {
                String tmpResPath = uploadPath;
                // Text after the last dot is the extension passed to UploadWorkProtocol, so
                // "/x/a.jpg" gives "jpg". With no dot, lastIndexOf returns -1 and the whole path
                // is used.
                final int pointPos = tmpResPath.lastIndexOf(".");
                final String suf = tmpResPath.substring(pointPos + 1);
                uploader = new MultiFileUploader();
                uploader.addFilePath(tmpResPath);
                uploader.setUploader(new UploadWorkProtocol(suf));
                uploader.listener = this;
                boolean ret = uploader.startUpload(this.context);
                // A refused start fails the task at once instead of waiting for a callback.
                if (!ret) {
                    markFailed();
                }
            } else {
                // All uploads are done: serverBimgs is joined with "|" into bimgs, the same form
                // that getPics gives.
                if (this.item.serverBimgs.size() > 0) {
                    this.item.bimgs = this.item.serverBimgs.get(0);
                    if (this.item.serverBimgs.size() > 1) {
                        for (int ino = 1; ino < this.item.serverBimgs.size(); ino++) {
                            this.item.bimgs = this.item.bimgs + "|" + this.item.serverBimgs.get(ino);
                        }
                    }
                }

                // Sent only while no request is pending; each request built gets a fresh random
                // UUID as its token.
                if (this.request == null) {
                    ReleaseRingShowRequest rreq = new ReleaseRingShowRequest(this.item);
                    rreq.token = UUID.randomUUID().toString();
                    // The object returned by dequeue() is kept as the pending request, which
                    // cancel() can stop.
                    this.request = ResponseHandler.execute(rreq, this).dequeue();
                }
                Logger.log().e("RingShow 上传完成 准备调用发布接口");
            }
        }
    }
}
