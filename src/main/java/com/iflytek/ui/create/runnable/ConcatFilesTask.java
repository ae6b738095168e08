/*
 * Joins several audio files byte for byte into one output file, reporting to the listener through
 * the inherited reportComplete and reportError. Every input path is checked for existence before
 * the output is opened. Each input is then streamed through a 4096-byte buffer in array order,
 * with cancellation checked before each file and each chunk. On any exception the partial output
 * is deleted; an IOException whose message says the device is full maps to -3, and every other
 * failure maps to -1.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.utility.FileUtils2;
import com.iflytek.voicemodel.VoiceModelCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 连接音频文件任务
 */
public final class ConcatFilesTask extends AudioTask {
    private String[] inputFiles;

    /**
     * 连接音频文件任务，注意该任务不会处理不兼容音频格式的文件
     *
     * @param inputFiles 文件路径
     * @param targetPath 输出文件路径
     * @param listener   完成通知
     */
    public ConcatFilesTask(String[] inputFiles, String targetPath, Listener listener) {
        // There is no single source path, so null is passed and the inputs live in inputFiles.
        super(null, targetPath, listener);
        this.taskType = 4;
        this.inputFiles = inputFiles;
    }

    /**
     * 执行连接任务
     */
    @Override
    public void run() {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            // 检查文件及参数是否合法
            boolean fine = true;
            // One null entry or missing file fails the whole task with -1 before any output file
            // is created.
            for (String input : inputFiles) {
                if (input != null && new File(input).exists()) {
                    continue;
                }
                fine = false;
                break;
            }
            if (!fine) {
                reportError(-1);
                return;
            }
            fout = new FileOutputStream(targetPath);
            int len = inputFiles.length;
            byte[] buf = new byte[4096];
            int read;
            // The label lets a cancel inside the inner read loop leave both loops at once; control
            // then still reaches reportComplete below.
            out:
            for (int i = 0; i < len && !cancelled; i++) {
                fin = new FileInputStream(inputFiles[i]);
                read = fin.read(buf);
                while (read > 0) {
                    if (cancelled) {
                        break out;
                    }
                    fout.write(buf, 0, read);
                    read = fin.read(buf);
                }
                // Each input is closed before the next opens, so one input stream is open at a
                // time; finally closes the last one again if an exception skipped this line.
                fin.close();
            }
            // 视为完成
            reportComplete();
        } catch (IOException e) {
            VoiceModelCache.deleteFile(targetPath);
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
                reportError(-3);
            } else {
                reportError(-1);
            }
            e.printStackTrace();
        } catch (Exception e) {
            VoiceModelCache.deleteFile(targetPath);
            reportError(-1);
        } finally {
            FileUtils2.closeInputStream(fin);
            FileUtils2.closeOutputStream(fout);
        }
    }
}
