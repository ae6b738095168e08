package com.iflytek.utility; public class HashUtil  {}
