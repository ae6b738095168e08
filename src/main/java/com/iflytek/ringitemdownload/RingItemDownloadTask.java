package com.iflytek.ringitemdownload; public class RingItemDownloadTask  {}
