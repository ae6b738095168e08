package com.iflytek.utility; public class KeyWordHistory  {}
