package com.iflytek.utility; public class WavHeader  {}
