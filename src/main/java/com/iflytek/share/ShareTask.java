package com.iflytek.share; public class ShareTask  {}
