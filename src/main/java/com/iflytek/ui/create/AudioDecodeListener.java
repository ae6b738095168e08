/*
 * Receives decode callbacks for a LocalMusicEditFragment and acts on only two of them: completion
 * sets mDecodeSuccess, and the reported AudioParam is kept in mAudioParam, which ProcessStateTask
 * later reads to configure the fade/EQ and AAC encode tasks.
 */
package com.iflytek.ui.create;

import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.create.runnable.AudioTask;

final class AudioDecodeListener implements AudioTask.Listener
{
	final LocalMusicEditFragment fragment;
	
	AudioDecodeListener(final LocalMusicEditFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onRunProgress(int taskType, int tick, int len) 
	{}
	
	@Override
	public final void onRunError(int taskType, int error) 
	{}
	
	@Override
	public final void onRunComplete(String path, int taskType) 
	{
		fragment.mDecodeSuccess = true;
	}
	
	@Override
	public final void onUpdateDuration(int duration) 
	{}
	
	@Override
	public final void onUpdateAudioParam(AudioParam param) 
	{
		fragment.mAudioParam = param;
	}
}
