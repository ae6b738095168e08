package com.iflytek.utility; public class PicCodeGenerator  {}
