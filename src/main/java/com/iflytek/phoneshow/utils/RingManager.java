package com.iflytek.phoneshow.utils;

/**
 * 来电铃声管理；ThemeDetailActivityForKuRing 只声明了该类型的字段。
 */
public class RingManager {
}
