package com.iflytek.share; public class ShareQueueTaskPool  {}
