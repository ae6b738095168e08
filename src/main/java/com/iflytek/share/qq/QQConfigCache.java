package com.iflytek.share.qq; public class QQConfigCache  {}
