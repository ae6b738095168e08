package com.iflytek.share; public class ShareInvoker  {}
