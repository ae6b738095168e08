/*
 * Mixes a voice recording with an accompaniment into targetPath through one native call, using a
 * fixed mix coefficient of 0.4. A zero return is reported as complete. Any other return, or a
 * thrown exception, is reported as an error, with a full-disk message mapped to -3.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.audioresample.AudioResample;

/**
 * 叠加伴奏或环绕任务
 */
public final class MixAudioTask extends AudioTask {	
    
	/**
	 * 原录音文件地址
	 */
	private String voicePath;
	
	/**
	 * 原伴奏文件地址
	 */
	private String accompanimentPath;
	
	/**
	 * 混音系数
	 */
	private float mixVolume;
	
	public MixAudioTask(String voicePath, String accompanimentPath, String newPath, Listener listener) {		
		super(voicePath, newPath, listener);
		this.taskType = 6;
		this.voicePath = voicePath;
		this.accompanimentPath = accompanimentPath;
		this.mixVolume = 0.4f;
	}

	@Override
	public void run() {
		try {
			if (AudioResample.mixAudio(voicePath, accompanimentPath, targetPath, mixVolume) == 0) {
				//视为完成
				reportComplete();
			} else {
				reportError(-1);
			}	
		} catch (Exception e) {		
			if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
				reportError(-3);
			} else {
				reportError(-1);
			}
			e.printStackTrace();
		}
	}

}
