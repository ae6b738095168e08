package com.iflytek.utility; public class AudioInfo  {}
