/*
 * A single static check that compares the running SDK level with HONEYCOMB; any level below it
 * returns true.
 */
package com.iflytek.http.protocol.querydymlist;

import android.os.Build;

/**
 * 系统相关的显示判断
 */
public class Sysnote {

    /**
     * 系统是否有列表项内可点击文字抢走整行点击的问题（Android 3.0 以前）；是则评论、留言文字不设点击
     */
    public static boolean isSysNodeBugModel() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }
}
