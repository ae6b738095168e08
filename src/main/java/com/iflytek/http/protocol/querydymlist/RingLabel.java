package com.iflytek.http.protocol.querydymlist;

/**
 * 铃声标签（动态列表里的铃声标记）；引用处只导入此类，不取其成员
 */
public class RingLabel {
}
