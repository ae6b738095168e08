package com.iflytek.share; public class ShareAccountInfo  {}
