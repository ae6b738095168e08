/*
 * Holds one app download's id, name, source URL, target path and status; a new task starts in the
 * waiting state 1.
 */
package com.iflytek.http.appdownload;

import com.iflytek.ui.helper.StoragePaths;

public final class DownloadTask {

    public String appId;
    public String appName;

    public String downloadUrl;

    public String filePath;

    public String extraInfo;

    /**
     * 0：已完成，-1：失败，1：等待中，2：下载中，3：已取消
     */
    public int status;

    public DownloadTask(String id, String name, String url) {
        this.appId = id;
        this.appName = name;
        this.downloadUrl = url;
        this.extraInfo = null;
        this.status = 1; // wait
        StoragePaths.getInstance();
        // getInstance runs before getAppDir. The path is the app directory plus the name plus
        // ".apk", so tasks with the same name write to the same file.
        this.filePath = StoragePaths.getAppDir() + name + ".apk";
    }

}
