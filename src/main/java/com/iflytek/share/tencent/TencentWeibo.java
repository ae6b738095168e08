package com.iflytek.share.tencent; public class TencentWeibo  {}
