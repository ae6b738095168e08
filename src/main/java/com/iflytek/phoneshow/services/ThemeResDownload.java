/*
 * Brings a theme's media files to local storage. download finds theme.json under the theme's
 * resource directory, parses it into a Theme and takes the video, single-image or multi-image part
 * as previewData. checkFileIsSucceed queues references that still need fetching. startDownload
 * then fetches the queue one item at a time through DownloadUtil, and each ThemeResCallback
 * rewrites the config and starts the next item. The callback reads previewData, downloadLists and
 * callback directly, and cancel stops new downloads from starting.
 */
package com.iflytek.phoneshow.services;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONReader;
import com.iflytek.phoneshow.domain.Theme;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.lidroid.xutils.http.a.d;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ThemeResDownload {

    private String themeDirPath;
    private Theme curTheme;
    /**
     * Package-visible so ThemeResCallback can rewrite its paths.
     */
    Object previewData;// ThemeMultiImageInfo、ThemeVideoInfo 或 ThemeSingleImageInfo

    /**
     * Directory holding theme.json; local file names and the raw download folder are resolved
     * against it.
     */
    private String rawPath;

    private String themeConfigFilePath;

    private DownloadUtil.DownloadTask curDownloadTask;

    /**
     * Queue of URLs filled by checkFileIsSucceed and consumed from the front by startDownload.
     */
    List<String> downloadLists = new ArrayList<>();

    /**
     * Gets onSuccess(null) when everything is present or fetched, and onFailure on the first
     * error.
     */
    d<File> callback;

    public ThemeResDownload() {

    }

    /**
     * Once set, startDownload does nothing, so the callback gets no further result.
     */
    private boolean isCancel = false;

    public void download(ThemeDetailInfo theme, d<File> cb) {
        this.callback = cb;
        themeDirPath = CacheUtil.checkResourceIsExist(theme.uuid);
        previewData = showThemeWithConfigFile(themeDirPath);
        if (previewData == null) {
            // A missing or unparsable config is reported with a null error.
            cb.onFailure(null, "json数据不存在！");
            return;
        }
        // Downloads only when the check is false and something was queued; a multi-image list
        // holding only local names queues nothing and reports success.
        if (!checkFileIsSucceed() && downloadLists.size() != 0) {
            startDownload();
        } else {
            cb.onSuccess(null);
        }
    }

    final synchronized void startDownload() {
        if (!isCancel) {
            // Takes the head of the queue and saves to "<rawPath>/raw/<MD5 of url>.temp".
            final String url = downloadLists.remove(0);
            curDownloadTask = DownloadUtil.getInstence().download(url, url, rawPath + "/raw/" + AppTools.MD5(url) + ".temp", getMyCallBack(url));
        }
    }

    private d<File> getMyCallBack(final String url) {
        return new ThemeResCallback(this, url);
    }

    /**
     * Synchronized like startDownload, so no new download begins after this returns.
     */
    public synchronized void cancel() {
        if (curDownloadTask != null && curDownloadTask.getHttpHandler() != null) {
            curDownloadTask.getHttpHandler().a();
        }
        isCancel = true;
    }

    /**
     * True only when nothing needs fetching. For video and single image, a missing file queues its
     * name. For multi-image, every network URL is queued and an empty list counts as done.
     */
    private boolean checkFileIsSucceed() {
        if (previewData instanceof Theme.ThemeVideoInfo) {
            if (new File(rawPath, ((Theme.ThemeVideoInfo) previewData).file).exists()) {
                return true;
            } else {
                downloadLists.add(((Theme.ThemeVideoInfo) previewData).file);
            }
        } else if (previewData instanceof Theme.ThemeMultiImageInfo) {
            List<String> lists = ((Theme.ThemeMultiImageInfo) previewData).fileList;
            if (LengthUtils.isNotEmpty(lists)) {
                for (String l : lists) {
                    if (URLUtil.isNetworkUrl(l)) {
                        downloadLists.add(l);
                    }
                }
            } else {
                return true;
            }
        } else if (previewData instanceof Theme.ThemeSingleImageInfo) {
            if (new File(rawPath, ((Theme.ThemeSingleImageInfo) previewData).file).exists()) {
                return true;
            } else {
                downloadLists.add(((Theme.ThemeSingleImageInfo) previewData).file);
            }
        }
        return false;
    }

    final void updateThemeConfig() {
        OutputStream out = null;
        try {
            out = new FileOutputStream(themeConfigFilePath);
            // Writes the whole curTheme as UTF-8 JSON over the config file; write errors are
            // dropped.
            out.write(curTheme.toJSON().toString().getBytes("UTF-8"));
        } catch (Exception e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings({
        "unchecked"
    })
    private Object showThemeWithConfigFile(String themeDirPath) {
        Object themeInfo = null;
        File localThemeDir = new File(themeDirPath);
        File[] themeConfigFiles = FileUtils.searchFile(localThemeDir, true, true, "theme.json", true);

        if (LengthUtils.isEmpty(themeConfigFiles)) {
            return themeInfo;
        }

        // The first match wins. Its directory becomes rawPath; file names below stay as written
        // and are looked up against it, e.g. "a.mp4" as "<rawPath>/a.mp4".
        themeConfigFilePath = themeConfigFiles[0].getAbsolutePath();

        // rawPath is set before the isFile check, so it stays set even when that check fails.
        rawPath = new File(themeConfigFilePath).getParent();
        File config = new File(themeConfigFilePath);
        if (TextUtils.isEmpty(themeConfigFilePath) || !config.isFile()) {
            return themeInfo;
        }

        JSONReader jsonReader = null;
        try {
            jsonReader = new JSONReader(new FileReader(config));
            curTheme = JSON.parseObject(jsonReader.readString(), Theme.class);
            // The theme type decides which part becomes previewData, and so which branch
            // checkFileIsSucceed and ThemeResCallback take.
            switch (curTheme.getType()) {
                case SIGNLE_IMAGE:
                    themeInfo = curTheme.getInfoSingleImage();
                    break;
                case MULTI_IMAGE:
                    themeInfo = curTheme.getInfoMultiImage();
                    break;
                case VIDEO:
                    themeInfo = curTheme.getInfoVideo();
                    break;
                default:
                    themeInfo = false;
                    break;
            }
        } catch (FileNotFoundException e) {
            // On any read or parse error themeInfo stays null, and download reports failure.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jsonReader != null) {
                jsonReader.close();
            }
        }
        return themeInfo;
    }

}
