/*
 * Appends timestamped text lines to xDownload.log in the diyring_download/logs folder on external
 * storage. Writing is gated by the static enabled flag, which starts as true. The constructor, run
 * on the first getInstance call, replaces that flag with whether a log_switch_on file exists in
 * the folder. When logging is enabled and the log file is new, the constructor first writes a line
 * of device build details. writeLog is static and opens, appends to and closes the file on every
 * call.
 */
package com.iflytek.ringdiyclient.commonlibrary.log;

import android.os.Build;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Logger2 {

    private static Logger2 instance;

    // 是否将日志写入硬盘
    private static Boolean enabled = true;

    private static Boolean fileEnabled = true;

    private static int counter = 0;

    // 日志存放的位置
    private static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "diyring_download" + File.separator + "logs" + File.separator;

    private static String logFileName = "xDownload.log";

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static String verboseLabel = "verbose:";

    public static String errorLabel = "error:";

    public static String tag = "jsmith";

    /**
     * Until this runs, enabled keeps its initial true, so writeLog calls made before the first
     * getInstance write regardless of the switch file.
     */
    private Logger2() {
        // 将日志写到硬盘的开关文件
        enabled = new File(logDir + "log_switch_on").exists();
        if (enabled) {

            // 将手机的平台信息写入日志中
            StringBuilder sb = new StringBuilder();
            sb.append("PRODUCT").append("-->").append(Build.PRODUCT).append(" ");
            sb.append("DEVICE").append("-->").append(Build.DEVICE).append(" ");
            sb.append("DISPLAY").append("-->").append(Build.DISPLAY);
            sb.append("MANUFACTURER").append("-->").append(Build.MANUFACTURER).append(" ");
            sb.append("android version").append("-->").append(android.os.Build.VERSION.SDK_INT);

            // 创建日志存放的文件夹
            File logDirFile = new File(logDir);
            if (!logDirFile.exists() || !logDirFile.isDirectory()) {
                logDirFile.mkdirs();
            }

            File file = new File(logDir, logFileName);
            // The device line is written only when the file does not yet exist, so it heads each
            // new log file.
            if (!file.exists())
                writeLog(verboseLabel, tag, sb.toString());
        }
    }

    public static Logger2 getInstance() {
        if (instance == null) {
            instance = new Logger2();
        }
        return instance;
    }

    /**
     * 向外输出日志信息
     *
     * @param label
     *            案例 ‘error’:’verbose’
     * @param tagName
     *            案例 ‘StartService’
     * @param msg
     *            案例 ‘message’
     */
    public static void writeLog(String label, String tagName, String msg) {
        if (enabled) {
            Date now = new Date();
            StringBuilder sb = new StringBuilder();
            // Line format is the time as yyyy-MM-dd HH:mm:ss, then the label, the tag and the
            // message, separated by four spaces, for example 'yyyy-MM-dd HH:mm:ss    error:
            // StartService    message'.
            sb.append(timeFormat.format(now)).append("    ");
            sb.append(label).append("    ");
            sb.append(tagName).append("    ");
            sb.append(msg);

            File logFile = new File(logDir, logFileName);

            FileWriter fw = null;
            BufferedWriter writer = null;
            try {
                // Opening with true appends, so entries accumulate across calls and the file is
                // not truncated here.
                fw = new FileWriter(logFile, true);
                writer = new BufferedWriter(fw);
                writer.write(sb.toString());
                writer.newLine();
            } catch (IOException e) {
                // An IOException is printed and swallowed, so the caller cannot tell that the line
                // was lost.
                e.printStackTrace();
            } finally {
                try {
                    // Closing the BufferedWriter flushes the line; fw is closed separately in case
                    // the wrapper was never created.
                    if (writer != null) writer.close();
                } catch (IOException ignored) {
                }
                try {
                    if (fw != null) fw.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
