/*
 * Meant to run off the main thread. It waits 1.5 seconds, asks CmmInitHelper for the network
 * status, and posts that status to the owner's handler as message 1.
 */
package com.iflytek.ui.bussness;

import android.os.Message;

import com.iflytek.ui.helper.CmmInitHelper;

/**
 * 延时检测网络任务
 */
final class DelayedNetworkCheck implements Runnable {


    final SetColorringHelper owner;

    DelayedNetworkCheck(SetColorringHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            // An interrupt only cuts the wait short; the status check still runs.
            e.printStackTrace();
        }
        int netType = CmmInitHelper.getInstance().initCmmAndGetStatus(owner.m_context);
        owner.handler.sendMessage(Message.obtain(owner.handler, 1, netType));
    }

}
