package com.iflytek.share; public class ShareToTencentWeiboTask  {}
