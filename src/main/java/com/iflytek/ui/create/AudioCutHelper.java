/*
 * Cuts a byte range out of a PCM file on a background thread and reports the outcome at most once
 * through OnAudioCutHelperListener. Built from plain paths, it copies bytes mStartPos..mEndPos
 * into the destination. Built from a VoiceClip, it turns millisecond times into frame-aligned byte
 * offsets. When that clip needs resampling, it splits or duplicates the range into left and right
 * .cut files, puts a WAV header on each and resamples the pair at 44100 into the destination.
 * startCut launches the work, and cancel sets a flag that the steps and loops poll; the first
 * report sets the same flag.
 */
package com.iflytek.ui.create;

import com.iflytek.audioresample.AudioResample;
import com.iflytek.codec.MP3DecoderEx;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.create.voiceclip.VoiceClip;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.WavHeaderWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioCutHelper {
    private VoiceClip mClip = null;
    /**
     * Set by cancel and by the first notifyFinishWithErr and read on the cut thread; nothing
     * resets it, so after a report or a cancel any further work stops without reporting.
     */
    private boolean mCancel;
    /**
     * Byte offsets into the source, end exclusive; handleNormalCut clamps both to the source size
     * and writes the clamped values back into these fields.
     */
    private int mEndPos;
    private OnAudioCutHelperListener mListener;
    private String mDesPath;
    private String mSrcPath;
    private int mStartPos;
    private CutThread mThread;

    public interface OnAudioCutHelperListener {
        void onAudioCutFinishWithError(int code, String wavePath, String pcmPath);

        void onAudioCutStart();
    }

    private final class CutThread extends Thread {
        private CutThread() {
        }

        CutThread(byte b) {
            this();
        }

        public final void run() {
            handleAudioCut();
        }
    }

    public AudioCutHelper(int startPos, int endPos, String srcPath, String desPath) {
        this.mStartPos = startPos;
        this.mEndPos = endPos;
        this.mSrcPath = srcPath;
        this.mDesPath = desPath;
    }

    /**
     * Each offset is seconds times sampleRate times 2 bytes times channels, lowered to a multiple
     * of channels*2. Example: 22050, stereo, startTime 10 gives 0.01*22050*2*2 = 882, lowered to
     * 880. The destination is the clip's PCM path plus ".cut".
     */
    public AudioCutHelper(VoiceClip vo, int startTime, int endTime) {
        this.mClip = vo;
        int sampleRate = this.mClip.getAudioParam().getSampleBit();
        int channels = vo.getChannel();
        this.mSrcPath = vo.getPCMFilePath();
        this.mDesPath = vo.getPCMFilePath() + ".cut";
        this.mStartPos = (int) ((startTime / 1000.0d) * ((double) sampleRate) * 2.0d * ((double) channels));
        // Align byte positions to whole frames
        int align = channels * 2;
        while (this.mStartPos % align != 0) {
            this.mStartPos--;
        }
        this.mEndPos = (int) (((double) channels) * ((endTime / 1000.0d) * ((double) sampleRate) * 2.0d));
        while (this.mEndPos % align != 0) {
            this.mEndPos--;
        }
    }

    /**
     * The start callback runs on the caller's thread before the cut thread exists; finish
     * callbacks come from the cut thread.
     */
    public void startCut() {
        if (this.mListener != null) {
            this.mListener.onAudioCutStart();
        }
        this.mThread = new CutThread();
        this.mThread.start();
    }

    /**
     * Only raises the flag; the running thread notices it between steps or loop passes, deletes
     * partial files where it checks, and sends no report.
     */
    public void cancel() {
        this.mCancel = true;
    }

    /**
     * Removes the clip's left and right intermediate files and their .cut copies; it does nothing
     * for a helper built from plain paths.
     */
    public void clearFile() {
        if (this.mClip != null) {
            deleteFile(this.mClip.getRightPath());
            deleteFile(this.mClip.getLeftPath());
            deleteFile(this.mClip.getLeftPath() + ".cut");
            deleteFile(this.mClip.getRightPath() + ".cut");
        }
    }

    public void setListener(OnAudioCutHelperListener listener) {
        this.mListener = listener;
    }

    private void prepareCut() {
        deleteFile(this.mDesPath);
        if (this.mClip != null) {
            deleteFile(this.mClip.getLeftPath() + ".cut");
            deleteFile(this.mClip.getRightPath() + ".cut");
        }
    }

    /**
     * Rejects empty paths, negative offsets and an empty or reversed range, such as start 880 with
     * end 880.
     */
    private boolean isParamsValid() {
        return (this.mSrcPath == null || this.mSrcPath.length() == 0 || this.mDesPath == null || this.mDesPath.length() == 0 || this.mStartPos < 0 || this.mEndPos < 0 || this.mEndPos <= this.mStartPos) ? false : true;
    }

    /**
     * Clips that need resampling take the split and resample path; other clips and plain-path
     * helpers get a single copy that reports its own result.
     */
    private void handleAudioCut() {
        prepareCut();
        if (this.mClip != null) {
            if (this.mClip.isNeedResmaple()) {
                hanlderCutAndResample();
            } else {
                handleNormalCut(this.mClip.getPCMFilePath(), this.mDesPath, true);
            }
        } else {
            handleNormalCut(this.mSrcPath, this.mDesPath, true);
        }
    }

    /**
     * A stereo clip is split by MP3DecoderEx.divideStereoPcm straight into the left and right .cut
     * files. A mono clip gets the same range copied into both files after a free-space check. Each
     * step is followed by a mCancel check that deletes what has been written so far.
     */
    private void hanlderCutAndResample() {
        boolean stereo = this.mClip.isStereo();
        String leftPath = this.mClip.getLeftPath();
        String rightPath = this.mClip.getRightPath();
        String leftCutIcd = leftPath + ".cut";
        String rightCutIcd = rightPath + ".cut";
        String pcmPath = this.mClip.getPCMFilePath();
        boolean result;
        if (stereo) {
            LogUtil.logError("audiocut", "开始拆分声道数据");
            int rlt = MP3DecoderEx.divideStereoPcm(pcmPath, leftCutIcd, rightCutIcd, this.mStartPos, this.mEndPos);
            LogUtil.logError("audiocut", "完成拆分声道数据");
            if (rlt != 0) {
                notifyFinishWithErr(-1, null, null);
                return;
            }
        } else if (SdCardUtils.getSdCardAvailableSize() <= (new File(pcmPath)).length() * 6000 * 2 / this.mClip.getDuration()) {
            notifyFinishWithErr(-2, null, null);
            return;
        } else if (!handleNormalCut(pcmPath, leftCutIcd, false)) {
            deleteFile(leftCutIcd);
            notifyFinishWithErr(-1, null, null);
            return;
        } else if (this.mCancel) {
            deleteFile(leftCutIcd);
            return;
        } else if (!handleNormalCut(pcmPath, rightCutIcd, false)) {
            deleteFile(leftCutIcd);
            deleteFile(rightCutIcd);
            notifyFinishWithErr(-1, null, null);
            return;
        }
        byte[] buffer = new byte[4096];
        try {
            if (this.mCancel) {
                deleteFile(leftCutIcd);
                deleteFile(rightCutIcd);
                return;
            }
            // addWavHeader reports -2 itself when space runs out, which also sets mCancel, so the
            // next check deletes the files and returns.
            addWavHeader(buffer, leftCutIcd);
            if (this.mCancel) {
                deleteFile(leftCutIcd);
                return;
            }
            addWavHeader(buffer, rightCutIcd);
            if (this.mCancel) {
                deleteFile(leftCutIcd);
                deleteFile(rightCutIcd);
                return;
            }
            File leftFile = new File(leftCutIcd);
            File rightFile = new File(rightCutIcd);
            if (leftFile.exists() && rightFile.exists()) {
                long time = System.currentTimeMillis();
                result = AudioResample.resampleStereo(leftCutIcd, rightCutIcd, 44100, this.mDesPath) == 0;
                LogUtil.logError("audiocut", "重采样时间长度：= " + (System.currentTimeMillis() - time));
                if (!result) {
                    notifyFinishWithErr(-1, null, null);
                    return;
                }
                // On success the intermediates and the source PCM are deleted before 0 is
                // reported. A cancel that arrives during resampling deletes the new output as
                // well.
                if (!this.mCancel) {
                    deleteFile(rightCutIcd);
                    deleteFile(leftCutIcd);
                    deleteFile(this.mSrcPath);
                    notifyFinishWithErr(0, this.mSrcPath, this.mDesPath);
                    return;
                } else {
                    deleteFile(rightCutIcd);
                    deleteFile(leftCutIcd);
                    deleteFile(this.mDesPath);
                    return;
                }
            }
            notifyFinishWithErr(-1, null, null);
            return;
        } catch (IOException e) {
            // Only an IOException with exactly this message, case ignored, is reported as -2;
            // every other exception falls through to -1 with both paths.
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
                onSDCardSpaceError();
                return;
            }
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        notifyFinishWithErr(-1, this.mSrcPath, this.mDesPath);
    }

    /**
     * Copies bytes mStartPos..mEndPos of inputPath into desPath in 4096-byte chunks and returns
     * true only when the copy finishes without cancel. notify governs only the success and
     * exception reports. Invalid parameters, or a range that is empty after clamping, report -1
     * either way.
     */
    private boolean handleNormalCut(String inputPath, String desPath, boolean notify) {
        boolean result = false;
        if (isParamsValid()) {
            try {
                FileInputStream inputStream = new FileInputStream(inputPath);
                FileOutputStream outputStream = new FileOutputStream(desPath);
                // available() serves as the file size, and offsets past it are clamped to it.
                long totleSrcFileSize = (long) inputStream.available();
                if (((long) this.mStartPos) > totleSrcFileSize) {
                    this.mStartPos = (int) totleSrcFileSize;
                }
                if (((long) this.mEndPos) > totleSrcFileSize) {
                    this.mEndPos = (int) totleSrcFileSize;
                }
                if (this.mEndPos > this.mStartPos) {
                    long totleWriteSize = 0;
                    long totleNeedWriteSize = (long) (this.mEndPos - this.mStartPos);
                    inputStream.skip((long) this.mStartPos);
                    byte[] buf = new byte[4096];
                    while (true) {
                        // Each pass copies at most what is left of the range. Example: start 0 and
                        // end 10000 copy 4096, then 4096, then the last 1808, reaching 10000 and
                        // stopping.
                        int leftSize = (int) Math.min(inputStream.available(), totleNeedWriteSize - totleWriteSize);
                        if (leftSize <= 0 || this.mCancel) {
                            break;
                        } else if (leftSize > 4096) {
                            int read = inputStream.read(buf);
                            outputStream.write(buf, 0, read);
                            totleWriteSize += (long) read;
                        } else {
                            inputStream.read(buf, 0, leftSize);
                            totleWriteSize += (long) leftSize;
                            outputStream.write(buf, 0, leftSize);
                        }
                        if (totleWriteSize >= totleNeedWriteSize) {
                            break;
                        }
                    }
                    inputStream.close();
                    outputStream.close();
                    if (!this.mCancel) {
                        result = true;
                        if (notify) {
                            notifyFinishWithErr(0, inputPath, desPath);
                        }
                    }
                } else {
                    notifyFinishWithErr(-1, inputPath, desPath);
                    inputStream.close();
                    outputStream.close();
                }
            } catch (Exception e) {
                if (notify) {
                    notifyFinishWithErr(-1, inputPath, desPath);
                }
            }
        } else {
            notifyFinishWithErr(-1, inputPath, desPath);
        }
        return result;
    }

    /**
     * Checks for room for the data plus the 44-byte header and writes a header sized for the
     * current data into a sibling .wav file. It then appends the data in buffer-sized reads,
     * deletes the original and renames the .wav over its path. When space is short it reports -2
     * instead of throwing.
     */
    private void addWavHeader(byte[] buffer, String wavFilePath) throws Exception {
        AudioParam audioParam = this.mClip.getAudioParam();
        long waveHeaderSize = 44;
        long freeSpace = SdCardUtils.getSdCardAvailableSize();
        File fileToBeWrite = new File(wavFilePath);
        long needFreeSpace = fileToBeWrite.length() + waveHeaderSize;
        if (freeSpace > needFreeSpace) {
            FileInputStream input = new FileInputStream(wavFilePath);
            RandomAccessFile wavRaf = new RandomAccessFile(wavFilePath + ".wav", "rw");
            WavHeaderWriter.writeWavHeader(wavRaf, (int) fileToBeWrite.length(), audioParam.getSampleBit());
            int readLen = input.read(buffer);
            while (readLen > 0 && !this.mCancel) {
                wavRaf.seek(wavRaf.length());
                wavRaf.write(buffer, 0, readLen);
                if (this.mCancel) {
                    break;
                }
                readLen = input.read(buffer);
            }
            input.close();
            wavRaf.close();
            File wavNewFile = new File(wavFilePath + ".wav");
            fileToBeWrite.delete();
            wavNewFile.renameTo(fileToBeWrite);
        } else {
            onSDCardSpaceError();
        }
    }

    private void onSDCardSpaceError() {
        notifyFinishWithErr(-2, null, null);
    }

    private void deleteFile(String pathName) {
        if (pathName != null && pathName.length() > 0) {
            File file = new File(pathName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * The first call sets mCancel, which blocks every later call, and an earlier cancel blocks
     * every call. The codes used are 0 for success, -1 for failure and -2 for lack of space.
     */
    private void notifyFinishWithErr(int code, String wavePath, String pcmPath) {
        if (!this.mCancel) {
            this.mCancel = true;
            if (this.mListener != null) {
                this.mListener.onAudioCutFinishWithError(code, wavePath, pcmPath);
            }
        }
    }
}
