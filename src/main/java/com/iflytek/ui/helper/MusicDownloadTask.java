/*
 * Runs one RingDownloadTask on its own thread and relays its callbacks to the thread that created
 * this object. start builds the downloader, optionally shows a caller-supplied TimeoutDialog whose
 * cancel stops the download, and then starts the thread. Progress, errors, storage problems and
 * completion are each posted through mainHandler as a separate handler object. Cancelling or
 * dismissing stops the downloader, interrupts the thread and deletes a file that did not finish.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.ProgressDialogHelper;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.utility.LogUtil;

import java.io.File;

/**
 * 歌曲下载任务控制
 * 
 *
 */
public final class MusicDownloadTask
    implements android.content.DialogInterface.OnCancelListener, ProgressDialogHelper.DismissListener, RingDownloadTask.DownloadListener
{
    public static interface ErrorListener
    {

        public abstract void onDownloadError(int i);
    }

    public static interface ItemCallback
    {

        public abstract void execute(WebMusicItem webmusicitem);
    }

    /**
     * Package-level setters that other classes in this package can call; this one and
     * clearProgressDialog each clear one field and return null.
     */
    static WebMusicItem clearItem(MusicDownloadTask task)
    {
        task.item = null;
        return null;
    }

    static void notifyDownloadError(MusicDownloadTask task)
    {
        // Error listeners always receive -1 from this path.
        if (task.errorListener != null)
            task.errorListener.onDownloadError(-1);
    }

    static ProgressDialogHelper clearProgressDialog(MusicDownloadTask task)
    {
        task.progressDialog = null;
        return null;
    }

    private MusicDownloadTask(Context context, String savePath, byte dummy)
    {
        autoCancel = true;
        resumable = true;
        // new Handler() binds to the constructing thread's Looper, so this object must be created
        // on a thread that has one, such as the main thread.
        mainHandler = new Handler();
        ownsDialog = true;
        this.context = context;
        this.savePath = savePath;
        autoCancel = false;
    }

    /**
     * @param context
     * @param savePath 路径
     */
    public MusicDownloadTask(Context context, String savePath)
    {
        this(context, savePath, (byte)0);
    }

    /**
     * 开始下载
     * @param item
     * @param dialog
     */
    public final void start(WebMusicItem item, TimeoutDialog dialog)
    {
        this.item = item;
        downloader = new RingDownloadTask(this.item, context, savePath);
        downloader.setListener(this);
        if (dialog != null)
        {
            // A supplied dialog is marked as not owned, so dismissDialog leaves it open;
            // cancelling it still reaches onCancel.
            ownsDialog = false;
            dialogView = dialog;
            dialogView.setOnCancelListener(this);
            dialogView.show();
        }
        downloadThread = new Thread(downloader);
        downloadThread.setDaemon(false);
        downloadThread.start();
    }



    @Override
    public final void onDownloadStarted(WebMusicItem item) {
    }

    @Override
    public final void onProgress(WebMusicItem item)
    {
        // Each callback only posts a runnable, so the handling runs on mainHandler's thread
        // whichever thread calls it.
        mainHandler.post(new DownloadProgressUpdater(this));
    }

    @Override
    public final void onError(boolean cancelled)
    {
        mainHandler.post(new DownloadFailureHandler(this, cancelled));
    }


    @Override
    public final void onSdcardSpaceError()
    {
        mainHandler.post(new NoStorageHandler(this));
    }

    @Override
    public final void onSdcardInvalid()
    {
        mainHandler.post(new SdCardCheckHandler(this));
    }


    @Override
    public final void onDownloadCompleted()
    {
        mainHandler.post(new TaskStartHandler(this));
    }


    public final void dismissDialog()
    {
        if (dialogView != null && ownsDialog)
        {
            dialogView.dismiss();
            dialogView = null;
        }
    }

    @Override
    public final void onDismissed()
    {
        // Both references are cleared, so a second dismiss or cancel skips these steps.
        if (downloader != null)
        {
            downloader.cancel();
            downloader = null;
        }
        if (downloadThread != null)
        {
            downloadThread.interrupt();
            downloadThread = null;
        }
        if (item != null)
        {
            String s = item.getFileName();
            LogUtil.logError("MusicDownload", "\u8981\u5220\u9664\u7684\u6587\u4ef6\u540d\uff1a" + s);
            // A file is deleted only if the item does not report itself as downloaded. The path is
            // savePath followed directly by the file name, so savePath needs its trailing
            // separator: "music/" plus "a.mp3" gives "music/a.mp3".
            if (!item.isDownloaded())
            {
                File file = new File(savePath +  s);
                if (file.exists())
                    file.delete();
            }
            item = null;
        }
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // Same teardown as onDismissed, reached when the dialog is cancelled.
        if (downloader != null)
        {
            downloader.cancel();
            downloader = null;
        }
        if (downloadThread != null)
        {
            downloadThread.interrupt();
            downloadThread = null;
        }
        if (item != null)
        {
            String s = item.getFileName();
            LogUtil.logError("MusicDownload", (new StringBuilder()).append("\u8981\u5220\u9664\u7684\u6587\u4ef6\u540d\uff1a").append(s).toString());
            if (!item.isDownloaded())
            {
                File file = new File((new StringBuilder()).append(savePath).append(s).toString());
                if (file.exists())
                    file.delete();
            }
            item = null;
        }
    }


    public ItemCallback callback;
    ProgressDialogHelper progressDialog;
    private RingDownloadTask downloader;
    private TimeoutDialog dialogView;
    /**
     * The current download target. Teardown clears it, which also keeps later teardowns from
     * deleting any file.
     */
    WebMusicItem item;
    private boolean autoCancel;
    public ErrorListener errorListener;
    Context context;

    private Thread downloadThread;
    private boolean resumable;
    private Handler mainHandler;
    private boolean ownsDialog;


    String savePath;



}
