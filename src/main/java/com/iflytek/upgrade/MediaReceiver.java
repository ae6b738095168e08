package com.iflytek.upgrade; public class MediaReceiver extends android.content.BroadcastReceiver {}
