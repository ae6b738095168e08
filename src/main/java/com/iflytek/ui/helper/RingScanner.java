/*
 * Collects downloaded ringtone files from disk and reports them to a ScanListener. The main ring
 * directory from StoragePaths is always scanned. Unless the client app code matches appcode_kyls,
 * a hispace_ring/ring/ directory on external storage is scanned too. Only .mp3 and .aac files
 * whose names contain _<app name>_ become AudioInfo entries. Each run calls exactly one of
 * onScanFailed or onScanComplete, and neither once cancelled is set.
 */
package com.iflytek.ui.helper;

import android.os.Environment;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public final class RingScanner implements Runnable {

    /**
     * 是否已取消扫描
     */
    public boolean cancelled = false;

    /**
     * 扫描结果回调
     */
    public ScanListener listener;
    /**
     * Result list reused across runs: run clears it first, and the same list object is handed to
     * onScanComplete, so a listener that keeps it sees it change if the scanner runs again.
     */
    private ArrayList<AudioInfo> scannedAudios = new ArrayList<AudioInfo>();

    /**
     * @param aListener 扫描结果回调
     */
    public RingScanner(ScanListener aListener) {
        this.listener = aListener;
        this.cancelled = false;
    }

    @Override
    public void run() {
        this.scannedAudios.clear();

        StoragePaths.getInstance();
        File file = new File(StoragePaths.getRingDir());

        String appCode = ClientInfo.getInstance().appCode;
        // 读取多个目录
        if (!StringUtils.isSameText(appCode, MyApplication.getInstance().getString(R.string.appcode_kyls))) {

            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            sb.append(File.separator);
            sb.append("hispace_ring");
            sb.append(File.separator);
            sb.append("ring/");
            String dir = sb.toString();
            File legacyPath = new File(dir);

            // First gate: fail when neither path exists as a directory. A directory that exists
            // but is empty passes here and is caught by the second gate.
            boolean bothEmpty = true;
            if (!file.exists() || file.isFile()) {
                bothEmpty = true;
            } else {
                bothEmpty = false;
            }

            if (!legacyPath.exists() || legacyPath.isFile()) {
                bothEmpty = bothEmpty && true;
            } else {
                bothEmpty = bothEmpty && false;
            }

            if (bothEmpty) {
                notifyFailed();
                return;
            }

            // Second gate: fail only if every existing directory lists null or no entries. A
            // directory that does not exist leaves its array null, which scanFiles skips.
            bothEmpty = true;
            File[] files = null;
            if (file.exists() && !file.isFile()) {
                files = file.listFiles();
                if (files == null || files.length <= 0)
                    bothEmpty = bothEmpty && true;
                else
                    bothEmpty = bothEmpty && false;
            }

            File[] legacyFiles = null;
            if (legacyPath.exists() && !legacyPath.isFile()) {
                legacyFiles = legacyPath.listFiles();
                if (legacyFiles == null || legacyFiles.length <= 0)
                    bothEmpty = bothEmpty && true;
                else
                    bothEmpty = bothEmpty && false;
            }

            if (bothEmpty) { // 2个目录都为空，则扫描失败
                notifyFailed();
            } else {
                // Main-directory entries go through DownloadCache.removeNotDownloaded before the
                // second directory is scanned, so its entries are appended afterwards and do not
                // pass through that filter.
                scanFiles(files);
                new DownloadCache();
                DownloadCache.removeNotDownloaded(MyApplication.getInstance(), scannedAudios);
                scanFiles(legacyFiles);

                notifyComplete();
            }
            return;
        }

        // With the kyls app code only the main directory is used, and it must exist, be a
        // directory and list at least one entry.
        if (!file.exists() || file.isFile()) {
            notifyFailed();
            return;
        }

        File[] files = null;
        if (file.exists() && !file.isFile()) {
            files = file.listFiles();

            if (files == null || files.length <= 0) {
                notifyFailed();
                return;
            }
        }

        // 先扫描第一个目录的已下载铃声
        scanFiles(files);
        new DownloadCache();
        DownloadCache.removeNotDownloaded(MyApplication.getInstance(), scannedAudios);

        notifyComplete();
    }

    /**
     * Appends matching files to scannedAudios in the reverse of the order listFiles returned. A
     * cancel stops the loop early, but files matched so far are still appended.
     */
    private void scanFiles(File[] files) {
        if (files == null || files.length <= 0)
            return;

        AudioInfo info;
        ArrayList<AudioInfo> tmpResult = new ArrayList<AudioInfo>();

        for (File downloadedFile : files) {
            if (cancelled) {
                break;
            }
            if (!downloadedFile.isFile()) {
                continue;
            }
            String path = downloadedFile.getAbsolutePath();
            // The path is lower-cased first, so ".MP3" and ".AAC" are accepted as well.
            if (!(path.toLowerCase(Locale.getDefault()).endsWith(".mp3"))
                    && !(path.toLowerCase(Locale.getDefault()).endsWith(".aac"))) { // 如果不是MP3或者aac跳过
                continue;
            }

            info = getNameAndSinger(downloadedFile, MyApplication.getInstance().getApplicationContext()
                    .getString(com.iflytek.share.R.string.app_name));

            if (info != null) {
                tmpResult.add(info);
            }
        }
        int size = tmpResult.size();
        if (size > 0) {
            for (--size; size >= 0; --size) {
                scannedAudios.add(tmpResult.get(size));
            }
        }
    }

    /**
     * @param f       文件
     * @param appName APP名称
     * @return 返回符合命名规范的铃声对象
     */
    private AudioInfo getNameAndSinger(File f, String appName) {
        AudioInfo info = new AudioInfo();
        String separator = "_" + appName + "_";
        String name = f.getName();
        // Rejects names of 7 characters or fewer, and names whose last dot is not exactly 4 from
        // the end, which means the extension must have 3 characters.
        if (name.length() <= 7) {
            info = null;
            return info;
        }

        if (name.lastIndexOf(".") != name.length() - 4) {
            info = null;
            return info;
        }

        // The separator must appear after index 0, so the title before it is never empty; the
        // first occurrence is used.
        int sepIndex = name.indexOf(separator);
        if (sepIndex <= 0) {
            info = null;
            return info;
        }
        int singerStart = sepIndex + separator.length();

        info.setName(name.substring(0, sepIndex), true);
        info.mPath = f.getAbsolutePath();

        // The singer runs from just after the separator to 7 characters before the end, dropping
        // the extension and 3 more characters. With an app name of App, "Hello_App_Singer001.mp3"
        // (23 characters) gives title Hello, start 10 and end 16, so the singer is Singer.
        int ext2len = name.length() - 4 - 3;
        if (ext2len > singerStart) {
            info.mSinger = name.substring(singerStart, ext2len);
        }

        return info;
    }

    /**
     * 通知客户端扫描失败
     */
    private void notifyFailed() {
        // Suppressed once cancelled, so a scan stopped by the caller reports nothing.
        if (listener != null && !cancelled) {
            listener.onScanFailed();
        }
    }

    /**
     * 通知客户端扫描完成
     */
    private void notifyComplete() {
        if (listener != null && !cancelled) {
            listener.onScanComplete(this.scannedAudios);
        }
    }

    public interface ScanListener {
        /**
         * 扫描完成回调
         *
         * @param foundAudios 扫描到的铃声对象
         */
        void onScanComplete(ArrayList<AudioInfo> foundAudios);

        /**
         * 扫描失败回调
         */
        void onScanFailed();
    }
}
