/*
 * Handles the result of one queued resource download started by ThemeResDownload. On success it
 * swaps the matching remote entry in the owner's previewData for a path under THEME_RAW_DIR_NAME
 * built from the name of responseInfo.a, then rewrites the theme config. It then starts the next
 * queued download, or reports onSuccess(null) to the owner's callback once the queue is empty. On
 * failure the error goes to the owner's callback and no further download starts.
 */
package com.iflytek.phoneshow.services;

import com.iflytek.phoneshow.constant.ThemeConstant;
import com.iflytek.phoneshow.domain.Theme;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.a.d;

import java.io.File;
import java.util.List;

class ThemeResCallback extends d<File> {
    /**
     * The URL this callback was created for; used to find its entry in a multi-image list.
     */
    final String url;
    final ThemeResDownload owner;
    ThemeResCallback(ThemeResDownload themeResDownload, String url) {
        this.owner = themeResDownload;
        this.url = url;
    }
    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.d<File> responseInfo) {
        if (owner.previewData instanceof Theme.ThemeVideoInfo) {
            ((Theme.ThemeVideoInfo) owner.previewData).file = ThemeConstant.THEME_RAW_DIR_NAME + "/" + responseInfo.a.getName();
        } else if (owner.previewData instanceof Theme.ThemeMultiImageInfo) {
            List<String> lists = ((Theme.ThemeMultiImageInfo) owner.previewData).fileList;
            for (int n = 0; n < lists.size(); n++) {
                // Only the first equal entry is replaced, so a later callback for a duplicated URL
                // finds the next copy.
                if (url != null && url.equals(lists.get(n))) {
                    lists.set(n, ThemeConstant.THEME_RAW_DIR_NAME + "/" + responseInfo.a.getName());
                    break;
                }
            }
        } else if (owner.previewData instanceof Theme.ThemeSingleImageInfo) {
            ((Theme.ThemeSingleImageInfo) owner.previewData).file = ThemeConstant.THEME_RAW_DIR_NAME + "/" + responseInfo.a.getName();
        }
        // The config is rewritten after each file, so finished files are recorded even if a later
        // one fails.
        owner.updateThemeConfig();
        // Chains downloads one at a time: each success starts the next.
        if (owner.downloadLists.size() != 0) {
            owner.startDownload();
        } else {
            if (owner.callback != null) {
                owner.callback.onSuccess(null);
            }
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (owner.callback != null) {
            // Queued URLs that remain are left unstarted.
            owner.callback.onFailure(error, msg);
        }
    }
}
