/*
 * Copies a raw audio file to a new file in 4096-byte chunks, changing each chunk in place on the
 * way. A chunk may first go through a native equalizer instance, then get a fade-in over the first
 * fadeInBytes, then a fade-out once the running byte count reaches fadeOutStart. run reads the
 * public fields eqMode, fadeInBytes, fadeOutStart and fadeOutBytes, so they must be set before it
 * starts; the constructor fills fileLength. The equalizer is created at the start of run and
 * destroyed in finally. A cancel or thread interrupt ends the loop, and completion is still
 * reported.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.audio.FadeInAndFadeOut;
import com.iflytek.eq.Equalizer;
import com.iflytek.ui.create.equalizer.EqualizerProcessor;
import com.iflytek.utility.FileUtils2;
import com.iflytek.voicemodel.VoiceModelCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 对音频文件进行均衡及淡入淡出处理的任务
 */
public final class EqualizeFadeTask extends AudioTask {
    /**
     * 音频采样率
     */
    public int sampleRate;
    /**
     * 位深度
     */
    public int bitDepth;
    /**
     * 声道数量
     */
    public int channels;
    /**
     * 均衡器实例
     */
    private long eqInstance = -1;
    /**
     * 均衡器模式
     */
    public int eqMode;
    /**
     * 淡入效果区间终点位置
     */
    public long fadeInBytes;
    /**
     * 淡入已处理的位置
     */
    private long fadeInPos = 0;
    /**
     * 音频文件长度
     */
    public long fileLength;
    /**
     * 淡出效果处理区间起点位置
     */
    public long fadeOutStart;
    /**
     * 淡出效果处理区间终点位置
     */
    public long fadeOutBytes;

    /**
     * 当前处理数据
     */
    private long processedBytes = 0;

    /**
     * 该处理任务会对音频文件进行均衡及淡入处理
     *
     * @param sourcePath 原始文件路径
     * @param targetPath 输出文件路径
     * @param sampleRate 采样率
     * @param bitDepth   位深度
     * @param channels   声道数量
     * @param listener   完成通知
     */
    public EqualizeFadeTask(String sourcePath, String targetPath, int sampleRate, int bitDepth, int channels, Listener listener) {
        super(sourcePath, targetPath, listener);
        this.taskType = 10;
        this.sampleRate = sampleRate;
        this.bitDepth = bitDepth;
        this.channels = channels;
        File file = new File(sourcePath);
        if (file.exists()) {
            // fileLength stays 0 when the source is missing, and the fade-out position below is
            // computed from it.
            fileLength = file.length();
        }
    }

    /**
     * 处理均衡及淡入淡出
     */
    @Override
    public void run() {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        // This return happens before the try, so the listener gets neither a complete nor an error
        // report.
        if (sampleRate <= 0 || channels <= 0) {
            return;
        }
        // 如果均衡模式不是原均衡模式，初始化均衡器
        if (eqMode != 1) {
            // The equalizer is created outside the try so the finally block can release it. With
            // mode 1, eqInstance stays -1 and no chunk is equalized.
            Equalizer.init();
            eqInstance = Equalizer.EqCreateInst(sampleRate, channels);
        }
        try {
            if (cancelled) {
                return;
            }
            fin = new FileInputStream(sourcePath);
            fout = new FileOutputStream(targetPath);
            byte[] buf = new byte[4096]; // 每次读取4096字节
            int len = fin.read(buf); // 若不读到文件尾，就一直循环处理
            while (len > 0 && !cancelled && !Thread.interrupted()) {
                if (cancelled) {
                    break;
                }
                // 如果均衡模式不是原模式
                if (eqInstance > 0) {
                    EqualizerProcessor.applyEqualizer(eqInstance, buf, eqMode);
                }
                applyFadeIn(buf, len);
                // 对均衡后的数据做淡出处理
                if (fadeOutBytes > 0) {
                    // processedBytes counts bytes up to the end of the current chunk. Example:
                    // fadeOutStart 10000 with full chunks gives 4096, 8192, then 12288, where
                    // offset is 2288 and fadeOutStart becomes 12288, after which it follows
                    // processedBytes chunk by chunk. The position passed is fileLength minus the
                    // old fadeOutStart: with fileLength 20000 that is 10000 for the third chunk
                    // and 7712 for the fourth.
                    processedBytes += len;
                    if (processedBytes >= fadeOutStart) {
                        int offset = (int) (processedBytes - fadeOutStart);
                        FadeInAndFadeOut.fadeProcess(buf, (int) (fileLength - fadeOutStart),
                                (int) (fadeOutBytes), 2, channels);
                        fadeOutStart += offset;
                    }
                }
                if (cancelled) {
                    break;
                }
                fout.write(buf, 0, len);
                if (cancelled) {
                    break;
                }
                len = fin.read(buf);
            }
            // 视为完成
            reportComplete();
        } catch (FileNotFoundException e) {
            VoiceModelCache.deleteFile(targetPath);
            reportError(-1);
            e.printStackTrace();
        } catch (Exception e) {
            VoiceModelCache.deleteFile(targetPath);
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
                reportError(-3);
            } else {
                reportError(-1);
            }
            e.printStackTrace();

        } finally {
            // This is reached on every exit from the try, including the early return on cancel.
            releaseEqualizer();
            FileUtils2.closeInputStream(fin);
            FileUtils2.closeOutputStream(fout);
        }
    }

    /**
     * 释放均衡器
     */
    private void releaseEqualizer() {
        // The positive-handle check keeps mode 1, where eqInstance is -1, from calling the native
        // destroy.
        if (eqInstance > 0) {
            Equalizer.EqDestInst(eqInstance);
        }
    }

    /**
     * 对音频数据进行淡入处理
     *
     * @param data 音频数据
     * @param size 有效数据长度
     * @return 处理后的音频数据
     */
    private byte[] applyFadeIn(byte[] data, int size) {
        // len becomes the smaller of size and fadeInBytes - fadeInPos, the part of this chunk
        // inside the fade-in. Example: fadeInBytes 6000 with 4096-byte chunks gives 4096, then
        // 1904, after which fadeInPos equals fadeInBytes and later chunks are skipped. The fade
        // call receives fadeInPos before it is advanced.
        if (fadeInBytes > 0 && fadeInPos < fadeInBytes) {
            int len = 0;
            while (len < size && fadeInPos + len < fadeInBytes) {
                len++;
            }
            FadeInAndFadeOut.fadeProcess(data, (int) fadeInPos, (int) fadeInBytes, 1,
                    channels);
            fadeInPos += len;
        }
        return data;
    }

}
