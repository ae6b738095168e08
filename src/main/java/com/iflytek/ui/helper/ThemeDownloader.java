/*
 * Queues free-send themes and downloads their images through a ThemeImageLoader, passing its
 * callbacks on to a ThemeListener. addTheme wraps each theme in a ThemeItem whose foreground and
 * background cache paths are fixed when it is created. In single mode, downloadTheme starts the
 * item whose theme id matches. Otherwise items are fetched in list order, and each completion or
 * error moves on to the next. The listener hears onThemeLoadStart when the loader reports the
 * foreground ready. It hears onThemeLoadComplete or onThemeLoadError when the loader reports the
 * background ready or an error.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.ThemeImageLoader;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.Md5Util;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class ThemeDownloader implements ThemeImageLoader.ThemeTransferListener {
    /**
     * Shared instance from getInstance; the constructor is public too, so separate instances with
     * their own queues can exist.
     */
    private static ThemeDownloader instance;
    public ThemeListener listener;
    /**
     * Items accumulate: nothing here removes them, and addTheme does not check for duplicates.
     */
    private List<ThemeItem> pendingThemes = new ArrayList<ThemeItem>();
    private ThemeImageLoader downloader;
    /**
     * Position in pendingThemes for in-order mode; each single-mode download resets it to 0.
     */
    private int currentIndex = 0;

    private String currentThemeId;

    /**
     * true means downloadTheme fetches one matching theme; false means in-order batch mode.
     * resetDownload switches back to true.
     */
    private boolean singleMode = true;

    public ThemeDownloader() {
        if (downloader == null) {
            downloader = new ThemeImageLoader(MyApplication.getInstance()
                    .getApplicationContext());
            downloader.listener = this;
        }

    }

    public static ThemeDownloader getInstance() {
        if (instance == null) {
            instance = new ThemeDownloader();
        }

        return instance;
    }

    public final void addTheme(FreeSendTheme sendTheme) {
        pendingThemes.add(new ThemeItem(sendTheme));
    }

    /**
     * @param themeId 主题id
     */
    public final void downloadTheme(String themeId) {
        if (pendingThemes == null || pendingThemes.isEmpty()) {
            LogUtil.logError("alexw", "主题图片列表为空...");
            return;
        }
        if (this.downloader == null) {
            downloader = new ThemeImageLoader(MyApplication.getInstance()
                    .getApplicationContext());
            downloader.listener = this;
        }
        ThemeItem currentItem;
        if (singleMode) {
            currentIndex = 0;
            // A blank id is rejected in single mode. With a valid id only the first matching item
            // is started, and an id with no match starts nothing.
            if (!StringUtils.isBlank(themeId)) {
                currentThemeId = themeId;
                for (ThemeItem themeItem : pendingThemes) {
                    if (themeId.equals(themeItem.theme.mThemeId)) {
                        currentItem = themeItem;
                        downloader.downloadForeground(currentItem);
                        break;
                    }
                }
            } else {
                LogUtil.logError("alexw", "单个下载主题id不能为空...");
                return;
            }
        } else {
            // In batch mode the id is ignored and the item at currentIndex is fetched, which is
            // why downloadNext passes null.
            currentItem = pendingThemes.get(currentIndex);
            if (currentItem != null) {
                downloader.downloadForeground(currentItem);
            }
        }
    }

    /**
     * Advances the index and stops quietly once it passes the last item.
     */
    private void downloadNext() {
        ++currentIndex;
        if (currentIndex < pendingThemes.size()) {
            downloadTheme(null);
        }
    }

    /**
     * Stops the loader's current transfer by cancelling and dropping its inner downloader; the
     * queue and index are left as they are.
     */
    public final void cancelDownload() {
        if (this.downloader != null) {
            ThemeImageLoader loader = this.downloader;
            if (loader.downloader != null) {
                loader.downloader.cancel();
                loader.downloader = null;
            }
        }

    }

    /**
     * Acts only in batch mode: it cancels the transfer and returns to single mode.
     */
    public final void resetDownload() {
        if (true != singleMode) {
            cancelDownload();
            singleMode = true;

        }
    }

    @Override
    public void onBackgroundReady(ThemeItem item) {
        if (listener != null) {
            listener.onThemeLoadComplete(item);
        }
        // In batch mode a finished theme starts the next one.
        if (!singleMode) {
            downloadNext();
        }
    }

    @Override
    public void onError(ThemeItem item) {
        if (listener != null) {
            listener.onThemeLoadError(item);
        }
        // Errors also advance, so one failing theme does not halt the batch.
        if (!singleMode) {
            downloadNext();
        }
    }

    @Override
    public void onForegroundReady(ThemeItem aItem) {
        if (listener != null) {
            listener.onThemeLoadStart(aItem);
        }
    }

    public interface ThemeListener {
        void onThemeLoadStart(ThemeItem item);

        void onThemeLoadComplete(ThemeItem item);

        void onThemeLoadError(ThemeItem item);
    }

    public final class ThemeItem {
        public FreeSendTheme theme;
        public String foregroundPath;
        public String backgroundPath;

        public ThemeItem(FreeSendTheme sendTheme) {
            this.theme = sendTheme;

            // Cache files are named by the MD5 of each image URL, so the same URL always maps to
            // the same file. Building an item also creates both cache directories.
            String url = sendTheme.mFregroundUrl;
            StoragePaths.getInstance();
            String dir = StoragePaths.baseDir + "theme/" + "freground/";
            StoragePaths.ensureDir(dir);

            this.foregroundPath = dir + Md5Util.md5(url);

            url = sendTheme.mBackgoundUrl;
            
            StoragePaths.getInstance();
            dir = StoragePaths.baseDir + "theme/" + "background/";
            StoragePaths.ensureDir(dir);

            this.backgroundPath = dir + Md5Util.md5(url);
        }

        /**
         * @return 前景图片缓存路径，内部临时文件用
         */
        public final String getTempForegroundPath() {
            return foregroundPath + ".temp";
        }

        /**
         *
         * @return 背景图片缓存路径，内部临时文件用
         */
        public final String getTempBackgroundPath() {
            return backgroundPath + ".temp";
        }
    }
}
