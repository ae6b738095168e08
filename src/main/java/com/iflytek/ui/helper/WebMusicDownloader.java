/*
 * Downloads one web ringtone on a separate thread while showing a cancelable TimeoutDialog, and
 * can drive a RingDownloadPopup. startDownload copies the item, creates a RingDownloadTask with
 * this object as listener and starts it on a new thread. The task's progress, error, storage and
 * completion callbacks are each posted to handler as small Runnables, so that work runs on the
 * handler's thread. The popup's control key stops or restarts the download. Cancelling the spinner
 * or dismissing the popup cancels the task and interrupts its thread.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.RingDownloadPopup;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.WebMusicItem;

/**
 * 网页铃声下载
 */
public final class WebMusicDownloader implements DialogInterface.OnCancelListener, RingDownloadPopup.PopupActionListener, RingDownloadTask.DownloadListener {

    /**
     * 是否已启动下载
     */
    public boolean downloadStarted = false;
    /**
     * 错误信息
     */
    public String errorMessage = null;
    private String fileName;
    public DownloadCallback callback;
    /**
     * Bound to the looper of the thread that constructs the downloader; every task callback is
     * posted here instead of running on the download thread.
     */
    private Handler handler = new Handler();
    private RingDownloadTask downloader;
    WebMusicItem currentItem;
    /**
     * Separate copy of the item; restarts take a fresh copy of it instead of reusing currentItem,
     * which the earlier task was given.
     */
    private WebMusicItem originalItem;
    Context context;
    /**
     * 是否可取消
     */
    public boolean cancelable = false;
    private TimeoutDialog progressDialog;
    public RingDownloadPopup dialog;
    private boolean autoStart = true;
    /**
     * Thread running the current task; null while stopped.
     */
    Thread downloadThread;

    private WebMusicDownloader(Context ctx, String fileName, boolean autoStart) {
        this.context = ctx;
        this.fileName = fileName;
        // autoStart is set to true whatever is passed; the third argument sets cancelable instead.
        this.autoStart = true;
        this.cancelable = autoStart;
    }

    /**
     * @param ctx      上下文
     * @param fileName 文件路径
     * @param dialog   自定义弹出窗
     * @param cancel   是否可取消
     */
    public WebMusicDownloader(Context ctx, String fileName, RingDownloadPopup dialog, boolean cancel) {
        this(ctx, fileName, cancel);

        this.dialog = dialog;
    }

    /**
     * 开始下载文件
     *
     * @param aMusicItem 铃音对象
     */
    public final void startDownload(WebMusicItem aMusicItem) {
        this.currentItem = aMusicItem;
        // 备份一份铃声对象，下载失败后用户点击重试时使用
        this.originalItem = new WebMusicItem(this.currentItem);

        if (dialog != null) {
            dialog.musicItem = aMusicItem;
            dialog.setActionListener(this);
        }
        downloader = new RingDownloadTask(this.currentItem, context, fileName);
        downloader.setListener(this);

        progressDialog = new TimeoutDialog(context, -1);
        // Cancelling the spinner routes to onCancel, which stops the task.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);

        progressDialog.show();

        // The thread starts last, after the listener and both dialogs are wired, so no callback
        // arrives before they are set.
        downloadThread = new Thread(downloader);
        downloadThread.setDaemon(false);
        downloadThread.start();
    }

    @Override
    public void onProgress(WebMusicItem item) {
        handler.post(new ProgressUpdateTask(this));
    }

    @Override
    public void onError(boolean item) {

        // The task's boolean is passed unchanged to the posted Runnable.
        handler.post(new ShowBusyOrNetworkToastTask(this, item));
    }

    @Override
    public void onSdcardSpaceError() {
        handler.post(new ShowNoStorageToastTask(this));
    }

    @Override
    public void onSdcardInvalid() {
        handler.post(new ShowCheckSdToastTask(this));
    }

    @Override
    public void onDownloadCompleted() {
        handler.post(new FinishLoadingTask(this));
    }


    /**
     * 关闭弹出窗
     */
    public final void dismissDialog() {
        // Later calls do nothing until a new download creates another dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // =======================================================
    // Callback methods
    // =======================================================

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels the task, then interrupts its thread. Both references are dropped, so
        // onDownloadControl sees no running download.
        if (this.downloader != null) {
            this.downloader.cancel();
            this.downloader = null;
        }
        if (this.downloadThread != null) {
            this.downloadThread.interrupt();
            this.downloadThread = null;
        }
    }

    // user pressed download control key
    @Override
    public void onDownloadControl() {
        // Toggles on downloader. When it is non-null, a download is running and is cancelled
        // without interrupting its thread. When it is null, a new task and thread start from a
        // fresh copy of originalItem, with the popup pointed at that copy.
        if (this.downloader != null) {
            if (this.downloader != null) {
                this.downloader.cancel();
            }
            this.downloader = null;
            this.downloadThread = null;
            if (this.dialog != null) {
                this.dialog.setDownloadPaused(false);
            }
        } else {
            if (this.originalItem != null) {
                this.currentItem = new WebMusicItem(this.originalItem);
                this.downloader = new RingDownloadTask(this.currentItem, context, fileName);
                if (this.dialog != null) {
                    this.dialog.musicItem = this.currentItem;
                }
                this.downloader.setListener(this);
                this.downloadThread = new Thread(this.downloader);
                this.downloadThread.setDaemon(false);
                this.downloadThread.start();
            }

            if (this.dialog != null) {
                this.dialog.setDownloadPaused(true);
            }
        }
    }

    @Override
    public void onPopupDismiss() {
        // Same teardown as onCancel, used when the popup closes.
        if (this.downloader != null) {
            this.downloader.cancel();
            this.downloader = null;
        }
        if (this.downloadThread != null) {
            this.downloadThread.interrupt();
            this.downloadThread = null;
        }
    }

    /**
     * No action when the task reports it has started.
     */
    @Override
    public void onDownloadStarted(WebMusicItem item) {

    }

    public static interface DownloadCallback {
        public void execute(WebMusicItem item);
    }
}
