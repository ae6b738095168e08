package com.iflytek.utility; public class NetworkUtil  {}
