package com.iflytek.utility; public class LogHelper  {}
