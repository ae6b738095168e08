package com.iflytek.utility; public class PhoneInfoMgr  {}
