/*
 * Captures microphone audio through Android's AudioRecord, by default as 16-bit mono, and pushes
 * it in 40 ms chunks to one RecordListener. A caller sets listener and then calls start, which
 * opens the device in startAtRate. startAtRate delivers a first chunk on the calling thread and
 * hands further reads to run on a new thread; release stops that loop and frees the device. The
 * caller's thread and the worker share the recording flag, the byte buffer and the recorder field.
 * On success the chosen rate is stored on the application object and in SharedPreferences.
 */
package com.iflytek.recoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;

/**
 * 音频录音类，基于系统音频录音 API 实现
 */
public final class AudioRecorder implements AudioRecord.OnRecordPositionUpdateListener, Runnable {
    /**
     * 音频录音回调接口
     */
    public interface RecordListener {
        /**
         * 音频录音启动时回调
         * @param recorder 录音对象
         */
        void onRecordStart(AudioRecorder recorder);
        
        /**
         * 音频录音数据回调
         * @param recorder 录音对象
         * @param data 录音数据
         * @param length 读取的数据长度
         */
        void onRecordData(AudioRecorder recorder, byte[] data, int length);
        
        /**
         * 音频录音结束时回调
         * @param recorder 录音对象
         */
        void onRecordEnd(AudioRecorder recorder);
        
        /**
         * 音频录音异常时回调
         * @param recorder 录音对象
         * @param errorCode 错误码
         */
        void onRecordError(AudioRecorder recorder, int errorCode);
    };

    /**
     * 设备型号列表
     */
    public static final String[] PHONE_MODELS = {
        "35Phone-U35M",
        "35Phone-U40M",
        "ZTE-U V760",
        "AMOI_N89",
        "GT-S6102E",
    };
    /**
     * 音频录音音频采样率
     */
    public static final int[] SAMPLE_RATES = {
        44100,  // 44.1kHz
        22050,  // 22.05kHz
        16000,  // 16kHz
        11025,  // 11.025kHz
        8000,   // 8kHz
    };
    /**
     * 设备型号列表
     */
    public static final String[] LEGACY_MODELS = {
        "MI 2",
        "HTC 802t",
        "vivo X3L",
        "MI 4W",
    };

    public AudioRecord recorder;
    /**
     * Set by startAtRate before the device is opened and cleared by release; the worker loop and
     * onPeriodicNotification deliver data only while it is true.
     */
    public boolean recording = false;

    /**
     * 录音通道数目
     */
    public int channels = 1;
    /**
     * 录音采样精度（位）
     */
    public int bitsPerSample = 16;
    /**
     * 录音采样频率
     */
    public int sampleRate = 16000;

    /**
     * Read target for each AudioRecord.read, sized in startAtRate to one frame; listeners receive
     * this same array, and its contents are overwritten by the next read once the callback
     * returns.
     */
    private byte[] buffer;
    /**
     * Samples per 40 ms frame, computed as sampleRate * 40 / 1000, which gives 640 at 16000 Hz.
     */
    private int frameSize;
    private int bufferSize = 0;
    public Thread recordThread;
    /**
     * Number of consecutive reads that returned zero or less; run stops after five.
     */
    private int emptyReadCount;
    public RecordListener listener;

    /**
     * 释放录音资源
     */
    public final void release() {
        // Clears recording so the worker loop ends, then frees the AudioRecord; recordThread is
        // not interrupted here.
        recording = false;
        if (recorder != null) {
            recorder.release();
        }
    }

    /**
     * 开始录音
     * @return {@code true} 如果开始录音
     * @see #sampleRate
     */
    public final boolean start() {
        try {
            // A running recording is reported as success without opening a second AudioRecord.
            if (recording) {
                return true;
            }

            // The rate is fixed at 16000, which meets the check below, so start opens the device
            // at 16 kHz through startAtRate and returns that result.
            int rate = 16000;
            if (rate != -1 && rate >= 16000) {
                return startAtRate(rate);
            }

            for (int i = 0; i < SAMPLE_RATES.length; ++i) {
                rate = SAMPLE_RATES[i];
                if (startAtRate(rate)) {
                	LogUtil.logError("mjones", "录音采样率："+rate);
                	LogUtil.logError("mjones", "录音声道数："+channels);
                	
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            // Any exception while opening makes start report false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 以指定采样率开始录音
     * @param rate 录音采样率
     * @return {@code true} 如果开始录音
     * @see #SAMPLE_RATES
     */
    private boolean startAtRate(int rate) {
        // recording is raised before the device exists; each failure path below goes through
        // release, which lowers it again.
        sampleRate = rate;
        recording = true;
        // At 16000 Hz, 16-bit mono: frameSize = 640 samples and bufferSize = 640*300*16*1/8 =
        // 384000 bytes, which is 300 frames or 12 s of audio, before the minimum-size check.
        frameSize = sampleRate * 40 / 1000;
        bufferSize = frameSize * 300 * bitsPerSample * channels / 8;

        int channelConfig = (channels == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO);
        int audioFormat = (bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);

        // 设置内部缓冲空间
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // The device's minimum is used when the 300-frame size is smaller; a larger computed size
        // is kept.
        if (bufferSize < minBufferSize) {
            bufferSize = minBufferSize;
        }

        // 创建 AudioRecord 对象
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 
            sampleRate, channelConfig, audioFormat, bufferSize);

        // A recorder that failed to initialize (microphone busy, parameters unsupported) is reported
        // through onRecordError with -1, and this rate is rejected.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            if (listener != null) {
                listener.onRecordError(this, -1);
            }

            release();
            return false;
        }

        // 回调录音开始
        if (listener != null) {
            // onRecordStart fires after the device initialises but before startRecording, so a
            // failure in the try block below still follows a start callback.
            listener.onRecordStart(this);
        }
        checkDeviceModel();
        try
        {
	        // One frame in bytes: 640 samples * 16 bits * 1 channel / 8 = 1280 bytes at the
	        // default settings.
	        buffer = new byte[frameSize * bitsPerSample * channels / 8];
	        recorder.startRecording();
	
	        // Reads and delivers the first frame synchronously on the caller's thread, before the
	        // worker thread exists.
	        onPeriodicNotification(recorder);
	        recordThread = new Thread(this);
	        recordThread.start();
        }
        catch (Exception e) {
			e.printStackTrace();
			release();
			return false;
	    }
        
        // 记录最后一次录音频率
        MyApplication ma = MyApplication.getInstance();
        ma.lastRecordRate = sampleRate;
        // The rate is saved only after recording has started; commit writes synchronously on the
        // calling thread.
        SharedPreferences prefs = ma.getSharedPreferences("com.iflytek.ui.recrate", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("rate", this.sampleRate);
        edit.commit();

        return true;
    }

    @Override
    public final void onMarkerReached(AudioRecord audioRecord) {
        // 音频录音标志回调
    }

    @Override
    public final void onPeriodicNotification(AudioRecord audioRecord) {
        // 音频录音位置更新回调
        int bufferRead = audioRecord.read(buffer, 0, buffer.length);
        LogUtil.logError("kbrown", "录音数据长度："+buffer.length);
        // Data is passed on only when the read did not fail, a listener is set and recording is
        // still on.
        if (bufferRead >= 0 && listener != null && recording) {
            listener.onRecordData(this, buffer, bufferRead);
        }
    }

    /**
     * 音频录音处理
     */
    @Override
    public final void run() {
        emptyReadCount = 0;
        // Ends when release clears recording or the thread is interrupted; each read blocks until
        // a frame or an error comes back.
        while (recording && !Thread.interrupted()) {
            int bufferRead = recorder.read(buffer, 0, buffer.length);
            LogUtil.logError("kbrown", "录音数据长度："+bufferRead);
            // Without a listener, or once recording is off, the frame just read is dropped and the
            // loop waits 40 ms, one frame's length, before checking again.
            if (listener == null || !recording) {
                try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
                continue;
            }

            // Negative read results are not passed on here; length may be 0.
            if (bufferRead >= 0) {
                listener.onRecordData(this, buffer, bufferRead);
            }
            
            // Only consecutive non-positive reads count: for results 1280, 0, 0, -3, 0, 0 the
            // counter resets at 1280 and then climbs from 1 to 5, and the fifth triggers
            // onRecordError(-1) and ends the thread.
            if (bufferRead > 0) {
                emptyReadCount = 0;
            } else if (++emptyReadCount >= 5) {
                // 音频录音异常
                if (listener != null) {
                    listener.onRecordError(this, -1);
                }

                break;
            }
        }
        
        LogUtil.logError("kbrown", "录音结束");
    }

    /**
     * 检查设备型号
     * @return 始终返回 {@code true}
     */
    private static boolean checkDeviceModel() {
        // Build.MODEL is compared with PHONE_MODELS ignoring case; a match only ends the loop
        // early, as both exits return true.
        int num = PHONE_MODELS.length;
        String name = Build.MODEL;
        for (int i = 0; i < num; ++i) {
            if (PHONE_MODELS[i].equalsIgnoreCase(name)) {
                return true;
            }
        }

        return true;
    }
}
