/*
 * Logger that prints each message to logcat under one tag. Instances obtained by name also append
 * a timestamped line to a .log file under kuyin/logs on external storage. The logcat instance has
 * no file. Named instances are created once per name and then cached, so later calls with the same
 * name reuse one object. The global logFlag switch silences both outputs.
 */
package com.iflytek.callshow.utils.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 日志。log()输出到logcat，log2File(name)另外追加写到SD卡上的日志文件
 */
public final class Logger {

    /**
     * 日志开关
     */
    public static boolean logFlag = true;

    private static final String TAG = "kuyin";
    private static final Logger logcat = new Logger(null);
    /**
     * Cache of named file loggers, only read and written inside the synchronized log2File.
     */
    private static final Map<String, Logger> fileLoggers = new HashMap<String, Logger>();

    private final File file;

    private Logger(File file) {
        this.file = file;
    }

    public static Logger log() {
        return logcat;
    }

    /**
     * 写文件的日志，文件在SD卡的kuyin/logs/目录下，以name命名
     */
    public static synchronized Logger log2File(String name) {
        // A name seen before returns the cached instance; otherwise a new one points at name plus
        // ".log", e.g. "net" gives kuyin/logs/net.log.
        Logger logger = fileLoggers.get(name);
        if (logger == null) {
            File dir = new File(Environment.getExternalStorageDirectory(), "kuyin" + File.separator + "logs");
            logger = new Logger(new File(dir, name + ".log"));
            fileLoggers.put(name, logger);
        }
        return logger;
    }

    public void v(String msg) {
        write(Log.VERBOSE, msg);
    }

    public void d(String msg) {
        write(Log.DEBUG, msg);
    }

    public void i(String msg) {
        write(Log.INFO, msg);
    }

    public void w(String msg) {
        write(Log.WARN, msg);
    }

    public void e(String msg) {
        write(Log.ERROR, msg);
    }

    public void printStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        write(Log.ERROR, sw.toString());
    }

    private void write(int priority, String msg) {
        if (!logFlag) {
            return;
        }
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // logcat.
        Log.println(priority, TAG, String.valueOf(msg));
        if (file == null) {
            return;
        }
        // Locking on the instance stops lines from threads that share one file logger from
        // interleaving.
        synchronized (this) {
            File dir = file.getParentFile();
            // Missing directories are created before each write, so the first write to a fresh
            // location can succeed.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            FileWriter writer = null;
            try {
                // Append mode keeps earlier lines; the file is opened and closed again for every
                // message.
                writer = new FileWriter(file, true);
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                writer.write(time + "    " + msg + "\n");
            } catch (IOException e) {
                // Write failures are only reported to logcat and are never thrown to the caller.
                Log.e(TAG, "写日志文件失败：" + e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
    }
}
