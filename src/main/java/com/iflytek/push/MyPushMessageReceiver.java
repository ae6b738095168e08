package com.iflytek.push; public class MyPushMessageReceiver  {}
