package com.iflytek.ipc.daemon.thirdcompat; public class ThirdEmptyReceiver extends android.content.BroadcastReceiver {}
