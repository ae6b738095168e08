package com.iflytek.utility; public class AudioInfoReader implements RingtoneSetter {}
