/*
 * The subclasses here return a new source object on every create call.
 */
package com.iflytek.player.streamplayer;

/**
 * 为一种地址协议创建数据源
 */
public abstract class ProtocolHandler {

	public abstract StreamPlayerBase create();
}
