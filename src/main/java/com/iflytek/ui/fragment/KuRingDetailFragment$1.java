/*
 * Pauses the playing video when a start_playring_at_notificaiton broadcast arrives, then switches
 * the play button to its paused look.
 */
package com.iflytek.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.player.VideoPlayer;

class KuRingDetailFragment$1 extends BroadcastReceiver
{
  final KuRingDetailFragment this$0;

  KuRingDetailFragment$1(KuRingDetailFragment fragment)
  {
    this$0 = fragment;
  }

  public void onReceive(Context context, Intent intent)
  {
    // A missing player, or one not in PLAYING, leaves everything unchanged.
    if (("start_playring_at_notificaiton".equals(intent.getAction())) && (this$0.mVideoPlayer != null) && (this$0.mVideoPlayer.playState == VideoPlayer.VideoPlayState.PLAYING))
    {
      this$0.mVideoPlayer.pause();
      this$0.playBtnPause();
    }
  }
}
