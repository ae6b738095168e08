/*
 * Plain mutable holder for a ringtone's local file path and display name.
 */
package com.iflytek.phoneshow.activity.album;

/**
 * 来电铃声：本地文件路径和名称
 */
public class RingInfo {
    public String mPath;
    public String mName;
}
