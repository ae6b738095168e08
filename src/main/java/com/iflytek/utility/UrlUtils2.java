package com.iflytek.utility; public class UrlUtils2  {}
