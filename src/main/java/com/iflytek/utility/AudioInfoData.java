package com.iflytek.utility; public class AudioInfoData  {}
