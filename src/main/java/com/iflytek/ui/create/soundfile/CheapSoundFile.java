/*
 * Base for frame-indexed audio. create picks a parser by file extension, installs the progress
 * listener and runs readFile before returning, so a caller only receives a file that has already
 * been read. Subclasses report frame count, samples per frame, sample rate and one gain per frame,
 * and WriteFile copies frame ranges out.
 */
package com.iflytek.ui.create.soundfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * 可剪切的音频文件：按帧读出每帧的增益（画波形用），并按帧区间把原始数据写到新文件。
 * 目前支持本地音乐里扫描到的 mp3。
 */
public abstract class CheapSoundFile {

	/** 读取进度回调，返回 false 时中止读取。 */
	public interface ProgressListener {
		boolean reportProgress(double fractionComplete);
	}

	protected ProgressListener mProgressListener;
	protected File mInputFile;

	/**
	 * 按扩展名选解析器并读入文件；不支持的格式返回 null。
	 */
	public static CheapSoundFile create(String fileName, ProgressListener progressListener)
			throws FileNotFoundException, IOException {
		File f = new File(fileName);
		if (!f.exists()) {
			throw new FileNotFoundException(fileName);
		}
		CheapSoundFile soundFile;
		// Only names ending in ".mp3", in any letter case, get a parser; the existence check above
		// still throws for a missing file of any type.
		if (fileName.toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
			soundFile = new CheapMP3();
		} else {
			return null;
		}
		soundFile.mProgressListener = progressListener;
		soundFile.readFile(f);
		return soundFile;
	}

	protected abstract void readFile(File inputFile) throws IOException;

	public abstract int getNumFrames();

	public abstract int getSamplesPerFrame();

	public abstract int getSampleRate();

	/** 每帧一个增益值，长度为 getNumFrames()。 */
	public abstract int[] getFrameGains();

	/**
	 * 把从 startFrame 开始的 numFrames 帧写入 outputFile。
	 */
	public abstract void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException;

	/** 让正在进行的 WriteFile 尽快结束。 */
	public abstract void cancelWrite();
}
