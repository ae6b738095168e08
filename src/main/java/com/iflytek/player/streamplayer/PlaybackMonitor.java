package com.iflytek.player.streamplayer;

/**
 * 播放帧监听
 */
public interface PlaybackMonitor {
}
