/*
 * Applies a voice effect chosen by effectType to a source audio file and writes the result to
 * targetPath. Type 8 streams the file in 4096-byte chunks through an in-place effect. Type 7 adds
 * echo file to file. Every other type runs a pitch change on the whole file; its semitone and
 * octave values are fixed for types 1, 5 and 6 and otherwise derived from the file's average
 * frequency by createSuitableParam. Input and output streams are opened for every type, including
 * those the native code handles by path, and finally closes them.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.utility.LogUtil;
import com.iflytek.voicechange.VoiceChangeParam;
import com.iflytek.voicechange.VoiceChanger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 变声处理任务类，实现变声功能
 */
public final class VoiceChangeTask extends AudioTask {
	private int effectType;
	private VoiceChangeParam effectParams = new VoiceChangeParam();

	/**
	 * 创建一个变声处理任务
	 * 
	 * @param sourcePath
	 *            原始文件路径
	 * @param targetPath
	 *            输出文件路径
	 * @param listener
	 *            完成通知
	 * @param effectType
	 *            变声类型
	 */
	public VoiceChangeTask(String sourcePath, String targetPath, Listener listener,
			int effectType) {
		super(sourcePath, targetPath, listener);
		this.taskType = 3;
		this.effectType = effectType;
	}

	@Override
	public void run() {
		File source = new File(sourcePath);
		if (!source.exists()) { // 源文件不存在，无法变声
			reportError(-1);
			return;
		}
		File target = new File(targetPath);
		target.deleteOnExit(); // 程序退出时删除目标文件
		FileInputStream fin = null;
		FileOutputStream fout = null;
		try {
			fin = new FileInputStream(source);
			fout = new FileOutputStream(target);
			if (effectType == 8) {
				byte[] buf = new byte[4096];
				int len = fin.read(buf);
				while (!cancelled && len > 0) {
					VoiceChanger.addEffect(buf, len, 1);
					if (cancelled) {
						break;
					}
					fout.write(buf, 0, len);
					if (cancelled) {
						break;
					}
					len = fin.read(buf);
				}
			} else if(effectType == 7){ //回声
				// When cancelled, the echo call is skipped but control still reaches
				// reportComplete.
				if (!cancelled) 
					VoiceChanger.addEcho(sourcePath, targetPath);
			} else { // 变声
				if (effectType == 1) {
					effectParams.semitones = 7;
					effectParams.octaves = 5;
					effectParams.quickseek = 0;
				} else if (effectType == 5) { // 上升
					effectParams.semitones = 0;
					effectParams.octaves = 50;
					effectParams.quickseek = 0;
				} else if (effectType == 6) { // 下降
					effectParams.semitones = 0;
					effectParams.octaves = -50;
					effectParams.quickseek = 0;
				} else {
					// Only the remaining types measure the source file; createSuitableParam turns
					// that average into semitones.
					float avgFreq = VoiceChanger.getAvgFreqParamOnFile(sourcePath); // 获取原文件的音频平均频率参数
					effectParams = createSuitableParam(effectType, avgFreq);
					if (cancelled) {
						// Returning here skips reportComplete, while finally still closes both
						// streams.
						return;
					}
					// 各项参数设置完成后在关闭文件流
					fin.close();
				}
				if (!cancelled) {
					LogUtil.logError("变声线程", "原始文件长度" + source.length());
					int len = VoiceChanger.voiceChangeOnFile(sourcePath, targetPath,
							effectParams.semitones, effectParams.octaves);
					LogUtil.logError("变声线程", "变声数据长度" + len);
					// A negative length from the native pitch change is the only failure signal
					// checked here.
					if (len < 0) {
						reportError(-1);
						return;
					}
				}
			}

			// The streams are closed before the listener is told, so the output file is released
			// by then; the repeated closes in finally have no further effect.
			fin.close();
			fout.close();
			// 视为完成
			reportComplete();
		} catch (FileNotFoundException e) {
			reportError(-1);
			e.printStackTrace();
		} catch (IOException e) {
			if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
				reportError(-3);
			} else {
				reportError(-1);
			}
			e.printStackTrace();
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 为特定的的分音类型设计合适的变声参数
	 * 
	 * @param effectType
	 *            变声类型
	 * @param avgFreq
	 *            原文件的平均频率参数
	 * @return 变声参数
	 */
	private VoiceChangeParam createSuitableParam(int effectType, float avgFreq) {
		// Each case aims the average pitch at a reference frequency, semitones = 12 *
		// log2(reference / avgFreq) + 0.5 cast to int, then clamps it. Example for type 2: avgFreq
		// 200 gives 12.5, stored as 12; avgFreq 100 gives 24, clamped to 15. For negative values
		// the cast truncates toward zero: type 3 with avgFreq 180 gives -11.5, stored as -11.
		VoiceChangeParam param = new VoiceChangeParam();
		int octave = 0;
		int semitone = 0;
		switch (effectType) {
		case 2:
			if (avgFreq != 0 && avgFreq < 400) {
				semitone = (int) (Math.log(400.0 / avgFreq) / Math.log(2) * 12 + 0.5); // 四舍五入运算
			} else {
				semitone = 15;
			}
			if (semitone > 15) {
				semitone = 15;
			}
			break;
		case 3:
			// Type 3 is the only case that also sets an octave value. It targets 90, clamps at
			// -10, and uses -10 for a zero average.
			octave = -5;
			if (avgFreq == 0) {
				semitone = -10;
			} else {
				semitone = (int) (Math.log(90.0 / avgFreq) / Math.log(2) * 12 + 0.5); // 四舍五入运算
			}
			if (semitone < -10) {
				semitone = -10;
			}
			break;
		case 4:
			// Only averages above 180 are lowered; anything at or below keeps 0 semitones.
			if (avgFreq > 180) {
				semitone = (int) (Math.log(180.0 / avgFreq) / Math.log(2) * 12 + 0.5); // 四舍五入运算
				if (semitone < -15)
					semitone = -15;
			}
			break;
		case 9:
			// A zero average makes the quotient infinite, and the int cast turns that into
			// Integer.MAX_VALUE, which the cap then reduces to 15.
			if (avgFreq < 350) {
				semitone = (int) (Math.log(350.0 / avgFreq) / Math.log(2) * 12 + 0.5); // 四舍五入运算
				if (semitone > 15)
					semitone = 15;
			}
			break;
		case 10:
			// Type 10 targets 75 and clamps at -15; a zero average leaves 0.
			if (avgFreq != 0)
				semitone = (int) (Math.log(75.0 / avgFreq) / Math.log(2) * 12 + 0.5); // 四舍五入运算
			if (semitone < -15)
				semitone = -15;
			break;

		// Unlisted types get 0 semitones and 0 octaves.
		default:
			break;
		}
		param.semitones = semitone;// 半音
		param.octaves = octave;// 八音
		param.quickseek = 0;
		return param;
	}

}
