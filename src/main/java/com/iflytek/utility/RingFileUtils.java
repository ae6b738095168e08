/*
 * Chooses which URL to use for a ring item and builds its local file names. resolveRingUrl prefers
 * the AAC URL unless only the MP3 is already on disk, checking both the audio cache file and the
 * ring-directory file for each format. buildLocalPath and buildItemFileName build the
 * ring-directory path from title, app name and singer plus the URL's suffix.
 */
package com.iflytek.utility;

import android.text.TextUtils;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.share.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.ui.helper.StoragePaths;

import java.io.File;

/**
 * 铃音文件相关工具类
 * 
 */
public final class RingFileUtils {
    /**
     * 解析对应铃声的链接， 优先使用aac格式， 若本地存在mp3格式， 优先返回mp3格式
     */
    public static String resolveRingUrl(RingResItem item) {
        String url = null;
        if (item == null) {
            return url;
        }
        url = item.getAudioUrl();
        String aacUrl = item.getAACUrl();
        // Without an AAC URL the audio URL is returned directly, with no file checks.
        if (!StringUtils.isBlank(aacUrl)) {
            String mp3File = buildLocalPath(item, url);
            String aacFile = buildLocalPath(item, aacUrl);
            String aacCacheFile = StoragePaths.getInstance().getAudioCacheFile(aacUrl, "");
            String mp3CacheFile = StoragePaths.getInstance().getAudioCacheFile(url, "");

            // 判断是否在本地是否已经下载了对应格式的文件
            if (!new File(aacCacheFile)
                    .exists()
                    && (TextUtils.isEmpty(aacFile) || !new File(aacFile).exists())) {
                if (!new File(mp3CacheFile).exists()
                        && (TextUtils.isEmpty(mp3File) || !new File(mp3File)
                                .exists())) {
                    // mp3文件缓存未命中
                    return aacUrl;
                } else {
                    // mp3文件已经下载
                    return url;
                }
            } else {
                // aac 已经下载
                return aacUrl;
            }
        }
        return url;
    }

    private static String buildLocalPath(RingResItem item, String url) {
        String fileName = buildItemFileName(item, url);

        // A null file name, when the item is null or title and singer are both blank, gives a null
        // path, which resolveRingUrl treats as absent through TextUtils.isEmpty.
        String fileUrl = fileName == null ? null : StoragePaths.getInstance()
                .getRingDir() + fileName;
        return fileUrl;
    }
    
    /**
     * 按照 歌名_应用名称_歌手名 的格式建立文件名。
     * 
     * @param item
     *            歌曲信息对象。
     * @param url
     *            歌曲文件的url， 因为会根据此地址的后缀为文件加上对应的后缀名
     * @return 文件名
     */
    public static String buildItemFileName(RingResItem item, String url) {
        return (null != item) ? buildFileName(item.getTitle(), item.mSinger,
                url) : null;
    }

    public static String buildFileName(String songName, String artistName,
            String url) {
        // 歌名和歌手中的*替换为x
        if (StringUtils.isNotBlank(songName)) {
            // "[*]" matches a literal asterisk, so "A*B" becomes "AxB" before the name is built.
            songName = songName.replaceAll("[*]", "x");
        }
        if (StringUtils.isNotBlank(artistName)) {
            artistName = artistName.replaceAll("[*]", "x");
        }

        // Example: title "Song" and singer "Ann" give FileNameHelper.toFileName("Song_<app
        // name>_Ann") followed by whatever suffix UrlUtils2.getFileSuffix takes from the URL.
        return (StringUtils.isBlank(songName) && StringUtils.isBlank(artistName)) ? null
                : FileNameHelper.toFileName(songName + "_"
                        + MyApplication.getInstance().getString(
                                R.string.app_name) + "_" + artistName)
                        + UrlUtils2.getFileSuffix(url);

    }
}
