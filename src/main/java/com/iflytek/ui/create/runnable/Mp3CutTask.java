/*
 * Cuts a time range, given in milliseconds, out of a 16-bit PCM file and delivers it at 44100 Hz.
 * Mono input at 44100 Hz is copied straight to the target. Any other input is split into left and
 * right PCM files: stereo by the native splitter, mono by copying the same range twice. Each file
 * is wrapped in a WAV header and the pair is resampled to 44100 Hz into targetPath. The channel
 * files are deleted in finally, and the source is deleted on success.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.audioresample.AudioResample;
import com.iflytek.codec.MP3DecoderEx;
import com.iflytek.utility.IoUtils;
import com.iflytek.utility.SdCardUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.WavHeaderWriter;
import com.iflytek.voicemodel.VoiceModelCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class Mp3CutTask extends AudioTask {

	private int startBytes;
	private int endBytes;
	private int channels;
	private int sampleRate;
	/**
	 * True for more than one channel or for a rate other than 44100; it routes run through the
	 * split, wrap and resample path.
	 */
	public boolean needsResample = false;

	public Mp3CutTask(String outputPath, String wavPath, Listener listener, int startTime, int endTime, int channelCount, int rate){
		super(outputPath, wavPath, listener);
		taskType = 5;

		channels = channelCount;
		sampleRate = rate;
		if(channels>1 || sampleRate!= 44100){
			needsResample = true;
		}

		// Converts milliseconds to bytes at 2 bytes per sample per channel, then rounds down to a
		// whole frame; e.g. 333 ms at 22050 Hz mono gives 14685, lowered to 14684.
		startBytes = (int) (startTime / 1000.0 * sampleRate * 2 * channels);
		while (startBytes % (channels * 2) != 0) {
			startBytes--;
		}

		endBytes = (int) (endTime / 1000.0 * sampleRate * 2 * channels);
		while (endBytes % (channels * 2) != 0) {
			endBytes--;
		}
	}

	@Override
	public final void run() {

		VoiceModelCache.deleteFile(targetPath);

		if(needsResample){
			boolean isStereo = (channels==2);
			String leftChannelOutPath = targetPath+"lc";
			String rightChannelOutPath = targetPath+"rc";
			if (isStereo) {
				//双声道分解左右两路
				int result = MP3DecoderEx.divideStereoPcm(sourcePath, leftChannelOutPath, rightChannelOutPath, startBytes, endBytes);
				if(result !=0){
					reportError(-1);
					return;
				}
			}else{
				// Mono input is copied into both channel files, so the stereo resampler gets
				// identical left and right inputs.
				if (!copySegment(sourcePath, leftChannelOutPath, false)) {
					VoiceModelCache.deleteFile(leftChannelOutPath);
					return;
				}
				// The first copy may have lowered endBytes to the file size, so the second copy
				// reads the same range.
				if (cancelled || !copySegment(sourcePath, rightChannelOutPath, false)) {
					return;
				}
			}

			try {
				byte buffer[] = new byte[bufferSize];
				appendToWav(buffer, leftChannelOutPath);
				if(cancelled)
					return;
				appendToWav(buffer, rightChannelOutPath);
				if(cancelled)
					return;

				File leftChannelOut = new File(leftChannelOutPath);
				File rightChannelOut = new File(rightChannelOutPath);
				if (!leftChannelOut.exists() || !rightChannelOut.exists()) {
					reportError(-1);
					return;
				}
				// 重采样
				int code = AudioResample.resampleStereo(leftChannelOutPath, rightChannelOutPath, 44100, targetPath);
				if (0!=code) {
					reportError(-1);
					return;
				}
				reportComplete();
				VoiceModelCache.deleteFile(sourcePath);
				return;
			}catch(IOException e2){
				VoiceModelCache.deleteFile(targetPath);
				if ("No space left on device".equalsIgnoreCase(e2.getMessage())) {
					reportError(-3);
					return;
				}
				e2.printStackTrace();
			}catch (Exception e){
				VoiceModelCache.deleteFile(targetPath);
				e.printStackTrace();
			}
			finally {
				if (cancelled) {
					VoiceModelCache.deleteFile(targetPath);
				}
				VoiceModelCache.deleteFile(rightChannelOutPath);
				VoiceModelCache.deleteFile(leftChannelOutPath);
			}
			// Reached only after a caught exception other than a disk-full IOException.
			reportError(-1);
		}else{
			copySegment(sourcePath, targetPath, true);
		}
	}

	/**
	 * Copies bytes startBytes to endBytes of inputPath to outputPath. The validity check uses the
	 * task's own paths and byte range, not the arguments. Returns true when the copy finished
	 * uncancelled or the task was already cancelled, and false on any error. It reports completion
	 * only when isComplete is set.
	 */
	private boolean copySegment(String inputPath, String outputPath, boolean isComplete){
		boolean noException = false;
		boolean isParamValid = (!StringUtils.isBlank(sourcePath) && !StringUtils.isBlank(targetPath));
		if (isParamValid) {
			isParamValid = (startBytes >= 0 && endBytes >= 0) && (endBytes > startBytes);
		}

		if (!isParamValid) {
			reportError(-1);
		} else if (cancelled) {
			noException = true;
		} else {
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = new FileInputStream(inputPath);
				int soundbyte = fis.available();

				// The file size comes from available(). A start past it is an error, and an end
				// past it is clamped into the endBytes field.
				if (startBytes > soundbyte) {
					fis.close();
					reportError(-1);
				} else {
					if (endBytes > soundbyte) {
						endBytes = soundbyte;
					}

					fos = new FileOutputStream(outputPath);
					if (endBytes > startBytes) {
						int needSize = endBytes - startBytes;

						fis.skip(startBytes);

						byte[] buffer = new byte[bufferSize];
						int size = 0;
						int cur = 0;
						// Each step reads at most what remains; e.g. a needSize of 10000 is copied
						// as 4096, 4096 and 1808 bytes.
						while ((cur = Math.min(fis.available(), needSize - size)) > 0 && !cancelled) {
							if (cur > bufferSize) {
								cur = fis.read(buffer);
								fos.write(buffer, 0, cur);
								size += cur;
							} else {
								fis.read(buffer, 0, cur);
								fos.write(buffer, 0, cur);
								size += cur;
							}
							if (size >= needSize )
								break;
						}

						fis.close();
						fos.close();

						if (!cancelled) {
							if(isComplete)
								reportComplete();
							noException = true;
						}
					} else {
						reportError(-1);
						fis.close();
						fos.close();
					}
				}
			} catch (IOException e) {
				if("No space left on device".equalsIgnoreCase(e.getMessage())){
					reportError(-3);
				}else{
					reportError(-1);
				}
				e.printStackTrace();
			} catch (Exception e) {
				reportError(-1);
			} finally {
				IoUtils.closeInputStream(fis);
				IoUtils.closeOutputStream(fos);
			}
		}
		return noException;
	}

	/**
	 * Replaces the file at targetPath with a WAV copy. A header for the file's length and the
	 * task's sample rate is written to "<path>.wav", the data is appended, the original is deleted
	 * and the copy is renamed over it. This needs more free space than the file plus the 44-byte
	 * header; otherwise it reports -3 and sets cancelled.
	 */
	private void appendToWav(byte[] buffer, String targetPath) throws Exception{
		long availableSize = SdCardUtils.getSdCardAvailableSize();
		File file = new File(targetPath);
		if(availableSize>file.length()+44) {
			FileInputStream fis = new FileInputStream(targetPath);
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(targetPath + ".wav", "rw");
				WavHeaderWriter.writeWavHeader(raf, (int) file.length(), sampleRate);
				int length = fis.read(buffer);
				while (length > 0 && !cancelled) {
					raf.seek(raf.length());
					raf.write(buffer, 0, length);
					if (cancelled)
						break;
					length = fis.read(buffer);
				}
			} finally {
				// 释放资源
				IoUtils.closeInputStream(fis);
				if (raf != null)
					raf.close();
			}

			File newFile = new File(targetPath + ".wav");
			file.delete();
			newFile.renameTo(file);
		}else{
			reportError(-3);
			// Set after reportError so the error is still delivered; run's cancel checks then stop
			// further work.
			cancelled = true;
		}
	}

}
