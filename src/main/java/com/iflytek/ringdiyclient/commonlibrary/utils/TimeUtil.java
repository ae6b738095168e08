package com.iflytek.ringdiyclient.commonlibrary.utils; public class TimeUtil  {}
