/*
 * Downloads a theme's foreground image and then its background image, each into a temporary file
 * that replaces its final path on completion. stage records which image the current FileDownloader
 * and shared output stream belong to, so onComplete knows whether to chain into the background
 * download or report it ready. An image whose final file already exists with data is skipped.
 * Background-ready and error results reach the ThemeTransferListener through UiHandler on the
 * thread that created the loader, which therefore needs a Looper, while onForegroundReady is
 * called straight from the downloader's onStart.
 */
package com.iflytek.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.ThemeDownloader.ThemeItem;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkTypes;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("HandlerLeak")
public final class ThemeImageLoader implements FileDownloader.DownloadCallback
{
    /**
     * Replaced by a new instance for each image download.
     */
    public FileDownloader downloader = null;

    /**
     * Set before each download starts and read by onStart and onComplete; zero until the first
     * download, a value onComplete treats as an error.
     */
    private int stage;
    private static final int STAGE_FOREGROUND = 100;
    private static final int STAGE_BACKGROUND = 101;

    /**
     * Assigned at the start of downloadForeground, even when null, and read later by the handler
     * when it notifies the listener.
     */
    ThemeItem theme;
    /**
     * Only one temp-file stream is open at a time; a previous one is closed before the next is
     * opened.
     */
    private FileOutputStream stream;

    public ThemeTransferListener listener;
    
    private Context context;
    public ThemeImageLoader(Context context)
    {
        this.context = context;
    }

    /**
     * Returns without notifying the listener when the item, its theme or the foreground URL is
     * missing.
     */
    public void downloadForeground(ThemeItem ti)
    {
        this.theme = ti;
        if (ti == null 
                || ti.theme == null 
                || StringUtils.isBlank(ti.theme.mFregroundUrl))
            return;
        
        //流量优化
        stage = STAGE_FOREGROUND;
        // The request goes to the host chosen by FreeFlowHelper, while the log below keeps the
        // original URL.
        String freeFlowUrl = FreeFlowHelper.replaceHostWithFreeFlow(context, ti.theme.mFregroundUrl);

        // A non-empty file already at foregroundPath skips the foreground download and moves on.
        // onForegroundReady is then never called, since only onStart sends it.
        boolean sdcardValid = false;
        String path = ti.foregroundPath;
        if (StringUtils.isNotBlank(path))
        {
            File f = new File(path);
            sdcardValid = f.exists() && f.length() > 0;
        }
        if (sdcardValid)
        {
            LogUtil.logError("devlog", ti.theme.mThemeId + "主题前景图已经存在...");
            downloadBackground(ti);
        }
        else
        {
            try
            {
                if (null != stream)
                {
                    stream.close();
                }
                stream = new FileOutputStream(ti.getTempForegroundPath());
            }
            catch (Exception e)
            {
                // Failure to open the temp file is sent as an error; arg1 102 travels with it, but
                // UiHandler reads only what.
                Message msg = uiHandler.obtainMessage(
                        UiHandler.MSG_WHAT_ERROR, 102, 0);
                uiHandler.sendMessage(msg);
                return;
            }
            downloader = new FileDownloader(context);
            // Tells the downloader whether the current connection is not Wi-Fi, per isNotWifi.
            downloader.mobileNetwork = isNotWifi();
            downloader.download(freeFlowUrl, stream, this);
            LogUtil.logInfo("devlog", "下载图片地址：" + ti.theme.mFregroundUrl);
        }
    }
    
    /**
     * Reached from downloadForeground when the foreground already exists, or from onComplete once
     * it is saved; a missing background URL returns with no listener callback at all.
     */
    private void downloadBackground(ThemeItem ti)
    {
        if (ti == null || ti.theme == null || StringUtils.isBlank(ti.theme.mBackgoundUrl))
            return;
        
        //流量优化
        stage = STAGE_BACKGROUND;
        String freeFlowUrl = FreeFlowHelper.replaceHostWithFreeFlow(context, ti.theme.mBackgoundUrl);
        
        boolean sdcardValid = false;
        
        String path = ti.backgroundPath;
        if (StringUtils.isNotBlank(path))
        {
            File f = new File(path);
            sdcardValid = f.exists() && f.length() > 0;
        }
        
        if (sdcardValid)
        {
            LogUtil.logError("devlog", ti.theme.mThemeId + "主题背景图已经存在...");
            // Posted rather than called, so the listener hears of it on the handler's thread.
            uiHandler.sendEmptyMessage(UiHandler.MSG_WHAT_BACKGROUND_READY);
        }
        else
        {
            try
            {
                if (null != stream)
                {
                    stream.close();
                }
                stream = new FileOutputStream(ti.getTempBackgroundPath());
            }
            catch (Exception e)
            {
                Message msg = uiHandler.obtainMessage(
                        UiHandler.MSG_WHAT_ERROR, 102, 0);
                uiHandler.sendMessage(msg);
                return;
            }
            downloader = new FileDownloader(context);
            downloader.mobileNetwork = isNotWifi();
            downloader.download(freeFlowUrl, stream, this);
            LogUtil.logInfo("devlog", "下载图片地址：" + ti.theme.mBackgoundUrl);
        }
    }
    
    /**
     * A null context counts as not Wi-Fi and a null network name as Wi-Fi; the name is trimmed and
     * compared without case, so " WIFI " gives false and any other name gives true.
     */
    private boolean isNotWifi()
    {
        if (context == null) {
            return true;
        }

        String curDataNetType = NetworkTypes.getNetworkName(context);
        if (curDataNetType == null) {
            curDataNetType = "Wifi";
        }
        curDataNetType = curDataNetType.trim();
        return !"Wifi".equalsIgnoreCase(curDataNetType);
    }
    
    @Override
    public void onStart() 
    {
        // Only the foreground stage notifies, and it does so directly rather than through
        // uiHandler; the background start is ignored.
        switch (this.stage)
        {
            case STAGE_FOREGROUND:
                if (this.listener != null)
                    this.listener.onForegroundReady(this.theme);
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete() 
    {
        // With no theme there is nothing to rename, so the error is reported at once.
        if (theme == null)
        {
            Message msg = uiHandler.obtainMessage(
                    UiHandler.MSG_WHAT_ERROR, 102, 0);
            uiHandler.sendMessage(msg);
            return;
        }
        switch (stage)
        {
            case STAGE_FOREGROUND:
            {
                try
                {
                    // The stream is closed before the rename so the temp file holds all written
                    // data; an existing target is deleted first so the rename can take its place.
                    stream.close();
                    String toPath = theme.foregroundPath;
                    String fromPath = theme.getTempForegroundPath();
                    // When either path is null nothing is moved, yet the background download still
                    // starts.
                    if (toPath != null && fromPath != null)
                    {
                        File desFile  = new File(toPath);
                        File srcFile = new File(fromPath);
                        if (desFile.exists())
                        {
                            desFile.delete();
                        }
                        if (srcFile.exists())
                        {
                            srcFile.renameTo(desFile);
                        }
                    }
                }
                catch (IOException e)
                {
                    Message msg = uiHandler.obtainMessage(
                                        UiHandler.MSG_WHAT_ERROR, 102, 0);
                    uiHandler.sendMessage(msg);
                    e.printStackTrace();
                    return;
                }
                // Chains the second stage; downloadBackground resets stage and reopens the stream.
                downloadBackground(theme);
            }
                break;
            case STAGE_BACKGROUND:
            {
                try
                {
                    stream.close();
                    String toPath = theme.backgroundPath;
                    String fromPath = theme.getTempBackgroundPath();
                    if (toPath != null && fromPath != null)
                    {
                        File desFile  = new File(toPath);
                        File srcFile = new File(fromPath);
                        if (desFile.exists())
                        {
                            desFile.delete();
                        }
                        if (srcFile.exists())
                        {
                            srcFile.renameTo(desFile);
                        }
                    }
                }
                catch (IOException e)
                {
                    Message msg = uiHandler.obtainMessage(
                                        UiHandler.MSG_WHAT_ERROR, 102, 0);
                    uiHandler.sendMessage(msg);
                    e.printStackTrace();
                    return;
                } finally {
                    // Runs on the error return as well, so the stream is closed on every exit from
                    // this case.
                    closeStream();
                }
                // Sent only after the background file has been moved into place.
                uiHandler.sendEmptyMessage(UiHandler.MSG_WHAT_BACKGROUND_READY);
            }
                break;
            default:
            {
                // Any other stage, including the unset zero, ends as an error.
                Message msg = new Message();
                msg.what = UiHandler.MSG_WHAT_ERROR;
                msg.arg1 = 102;
                uiHandler.sendMessage(msg);
            }
                break;
        }
    }
    
    @Override
    public void onError(int errorCode, String errorMsg, int retryCnt) 
    {
        // The downloader's error code goes into arg1, but the listener only learns of the failure
        // and the theme.
        Message msg = new Message();
        msg.what = UiHandler.MSG_WHAT_ERROR;
        msg.arg1 = errorCode;
        uiHandler.sendMessage(msg);
    }
    
    private void closeStream()
    {
        if (null != stream)
        {
            try {
                stream.close();
            }catch (IOException e)
            {
                e.printStackTrace();
            }            
        }
    }

    /**
     * Created together with the loader, so it is bound to the constructing thread's Looper.
     */
    private UiHandler uiHandler = new UiHandler();
    /**
     * Reads the outer listener and theme when a message is handled, so the theme reported is the
     * one current at that moment.
     */
    public final class UiHandler  extends Handler
    {
        private static final int MSG_WHAT_BACKGROUND_READY = 1;
        private static final int MSG_WHAT_ERROR = 2;
        
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MSG_WHAT_BACKGROUND_READY:
                    if (listener != null)
                        listener.onBackgroundReady(theme);
                    break;
                case MSG_WHAT_ERROR:
                    if (listener != null)
                        listener.onError(theme);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Callbacks receive the theme being loaded; onBackgroundReady and onError arrive through
     * UiHandler.
     */
    public interface ThemeTransferListener
    {
        void onForegroundReady(ThemeItem theme);
        void onBackgroundReady(ThemeItem theme);
        void onError(ThemeItem theme);
    }
}
