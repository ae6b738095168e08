/*
 * Describes one ring audio file to download: its name, total length, bytes fetched so far,
 * progress, completion flag and source URL. As a download group it turns itself into a one-item
 * list of download items. That list uses the current URL and file name and points at the ring
 * directory from the storage paths helper. The URL is rewritten through the free-flow helper as it
 * is stored.
 */
package com.iflytek.http;

import com.iflytek.download.DownloadGroup;
import com.iflytek.download.DownloadItem;
import com.iflytek.download.downloaditem.RingresDownloadItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebMusicItem implements DownloadGroup, Serializable
{
    private static final long serialVersionUID = 3153402040240486842L;

    // ================ Constants start ================//

    /**
     * 下载配置文件名
     */
    public static final String CONFIG_FILE_NAME = "save.properties";

    // ================ Constants end ================//

    // ================ Variables start ================//

    private String mFileName;
    private long mFileLength;

    public boolean mCompleted = false;

    private double mDownloadProgress;
    private long mCurrentDownloadingSize;

    private String mFileDownloadUrl;

    private Object mTag;

    // ================ Variables end ================//

    // ================ Constructors start ================//

    public WebMusicItem()
    {
        // Default name is a prefix only, so callers are expected to set a full name before
        // downloading.
        mFileName = "RingDiy_";

        mFileLength = 0;
        mCurrentDownloadingSize = 0;

        mFileDownloadUrl = "";
    }

    /**
     * Copies every field except the tag, so a copy starts with a null tag.
     */
    public WebMusicItem(WebMusicItem item)
    {
        mFileName = item.mFileName;

        mFileLength = item.mFileLength;
        mCurrentDownloadingSize = item.mCurrentDownloadingSize;

        mFileDownloadUrl = item.mFileDownloadUrl;

        mDownloadProgress = item.mDownloadProgress;
        mCompleted = item.mCompleted;
    }

    // ================ Constructors end ================//

    // ================ Methods start ================//

    public void setTag(Object mTag)
    {
        this.mTag = mTag;
    }

    public Object getTag()
    {
        return mTag;
    }

    public String getFileName()
    {
        return mFileName;
    }

    public void setFileName(String fileName)
    {
        mFileName = fileName;
    }

    public int getFileLength()
    {
        return (int) mFileLength;
    }

    public void setFileLength(long fileLength)
    {
        mFileLength = fileLength;
    }

    public int getCurrentDownloadingSize()
    {
        return (int) mCurrentDownloadingSize;
    }

    public void setCurrentDownloadingSize(long currentDownloadingSize)
    {
        mCurrentDownloadingSize = currentDownloadingSize;
    }

    public String getFileDownloadUrl()
    {
        return mFileDownloadUrl;
    }

    public void setFileDownloadUrl(String fileDownloadUrl)
    {
        // The stored URL is the free-flow rewrite, while the log below records the argument as
        // passed in.
        mFileDownloadUrl = FreeFlowHelper.replaceHostWithFreeFlow(MyApplication.getInstance(), fileDownloadUrl);
        LogUtil.logInfo("kuyin", "设置音频下载地址：" + fileDownloadUrl);
    }

    public boolean isDownloaded()
    {
        // Compares raw sizes only; a fresh item has both at 0, so it reports true until a length
        // is set.
        return (mCurrentDownloadingSize == mFileLength);
    }

    // ================ Methods end ================//

    @Override
    public List<DownloadItem> getDownloadItemList()
    {
        String downUrl = getFileDownloadUrl();
        String filename = getFileName();
        String downPath = StoragePaths.getInstance().getRingDir();
        // Built on each call from the current URL and name, so a change made after this call does
        // not reach the returned item.
        DownloadItem item = new RingresDownloadItem("", downUrl, filename, downPath);
        List<DownloadItem> list = new ArrayList<DownloadItem>();
        list.add(item);

        return list;
    }
}
