package com.iflytek.utility.internal; public class RomCompat  {}
