package com.iflytek.utility; public class APNMgr  {}
