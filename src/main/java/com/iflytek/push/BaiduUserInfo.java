package com.iflytek.push; public class BaiduUserInfo  {}
