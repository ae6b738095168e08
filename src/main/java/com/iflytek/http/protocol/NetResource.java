package com.iflytek.http.protocol;

/**
 * 请求失败时交给界面显示的网络错误信息
 */
public class NetResource {
}
