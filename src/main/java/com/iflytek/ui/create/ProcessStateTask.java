/*
 * Advances a LocalMusicEditFragment through its processing chain from a reported state number and
 * result path. State 1 marks decoding done and starts the preview playback chosen by mDecodeTpye;
 * state 5 starts an EqualizeFadeTask on the path, state 10 starts an AacEncodeTask on the path,
 * and state 8 hands mDstAAcFile to setting or upload. Each branch clears the fragment's reference
 * to the finished task before starting the next one, and states other than 1, 5, 8 and 10 do
 * nothing.
 */
package com.iflytek.ui.create;

import com.iflytek.http.protocol.uploadscript.UploadWorkProtocol;
import com.iflytek.ui.create.runnable.AacEncodeTask;
import com.iflytek.ui.create.runnable.EqualizeFadeTask;
import com.iflytek.ui.create.runnable.TaskExecutor;

final class ProcessStateTask implements Runnable
{
	final int state;
	final LocalMusicEditFragment fragment;
	final String path;
	
	ProcessStateTask(LocalMusicEditFragment fragment,
			int state, String path)
	{
		this.fragment = fragment;
		this.state = state;
		this.path = path;
	}
	
	@Override
	@SuppressWarnings("unused")
	public final void run() {
		if (state == 1) {
			fragment.mDecodeSuccess = true;
			fragment.mDecodeRunnable = null;
			
			fragment.dismissWaitDialog();
			
			// DECODE_EQ and DECODE_FADE_IN_ALL both play the whole selection; the fade-in preview
			// stops at mFadeInEndPos and the fade-out preview starts at mFadeOutStartPos.
			if (fragment.mDecodeTpye == LocalMusicEditFragment.DECODE_EQ) {
				fragment.onPlay(fragment.mStartPos, fragment.mEndPos, true, true,
						fragment.PLAY_TYPE_ALL);
			} else if (fragment.mDecodeTpye == LocalMusicEditFragment.DECODE_FADE_IN) {
				fragment.onPlay(fragment.mStartPos, fragment.mFadeInEndPos, true, false, fragment.PLAY_TYPE_FADE);
			}else if (fragment.mDecodeTpye == LocalMusicEditFragment.DECODE_FADE_OUT) {
				fragment.onPlay(fragment.mFadeOutStartPos, fragment.mEndPos, false, true, fragment.PLAY_TYPE_FADE);
			}else if (fragment.mDecodeTpye == LocalMusicEditFragment.DECODE_FADE_IN_ALL) {
				fragment.onPlay(fragment.mStartPos, fragment.mEndPos, true, true,
						fragment.PLAY_TYPE_ALL);
			}
		} else if (state == 8){
			fragment.mEncodeRunnable = null;

			// Once mCancelCutRing is set the encoded file is neither set nor uploaded;
			// mOperateType 0 sets it, 1 uploads it as aac, and any other value does nothing.
			if (!fragment.mCancelCutRing){
				fragment.dismissWaitDialog();
				if (fragment.mOperateType == 0) {
					fragment.startSet(fragment.mDstAAcFile);
				} else if (fragment.mOperateType == 1){
					fragment.uploadFile(fragment.mDstAAcFile,new UploadWorkProtocol(
							"aac"));
				}
			}

		} else if (state == 5) {
			fragment.mAudioCutRunnable = null;
			fragment.mFadeAndEqRunnable = new EqualizeFadeTask(path, fragment.mFadeAndEqPcmPath, 
					fragment.mAudioParam.getSampleBit(), fragment.mAudioParam.getBitsPerSample(), 
					fragment.mAudioParam.getChannelCount(), fragment);
			fragment.mFadeAndEqRunnable.eqMode = fragment.getEqType();
			EqualizeFadeTask fadeTask = fragment.mFadeAndEqRunnable;
			// 毫秒时长换算为字节数
			int fadeInDuration = fragment.getFadeInDuration();
			if (fadeInDuration > 0) {
				// The cast to long keeps the product from overflowing int; for example 1000 ms at
				// 44100, 2 channels and 16 gives 1000*44100*2*16/8000 = 176400 bytes.
				fadeTask.fadeInBytes = (long) fadeInDuration * fadeTask.sampleRate * fadeTask.channels * fadeTask.bitDepth / 8000L;
			}
			int fadeOutDuration = fragment.getFadeOutDuration();
			if (fadeOutDuration > 0) {
				fadeTask.fadeOutBytes = (long) fadeOutDuration * fadeTask.sampleRate * fadeTask.channels * fadeTask.bitDepth / 8000L;
				// fadeOutStart is set only when the fade fits in the file, so a fade longer than
				// fileLength leaves the value the task already holds.
				if (fadeTask.fileLength >= fadeTask.fadeOutBytes) {
					fadeTask.fadeOutStart = fadeTask.fileLength - fadeTask.fadeOutBytes;
				}
			}
			TaskExecutor.getInstance().runTask(fragment.mFadeAndEqRunnable);
		} else if (state == 10) {
			fragment.mFadeAndEqRunnable = null;
			fragment.mEncodeRunnable = new AacEncodeTask(path, fragment.mDstAAcFile, fragment);
			AacEncodeTask encodeTask = fragment.mEncodeRunnable;
			int sampleBit = fragment.mAudioParam.getSampleBit();
			int channelCount = fragment.mAudioParam.getChannelCount();
			// bitRate multiplies the same three audio values; each encode setting below is copied
			// only when positive, so zero values keep what the task already holds.
			long bitRate = fragment.mAudioParam.getSampleBit() * fragment.mAudioParam.getBitsPerSample() * fragment.mAudioParam.getChannelCount();
			int bitsPerSample = fragment.mAudioParam.getBitsPerSample();
			if (sampleBit > 0) {
				encodeTask.sampleRate = sampleBit;
			}
			if (channelCount > 0) {
				encodeTask.channelCount = channelCount;
			}
			if (bitRate > 0L) {
				encodeTask.bitRate = bitRate;
			}
			if (bitsPerSample > 0) {
				encodeTask.bitDepth = bitsPerSample;
			}
			TaskExecutor.getInstance().runTask(fragment.mEncodeRunnable);
		}
	}
}
