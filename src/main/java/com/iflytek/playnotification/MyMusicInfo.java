package com.iflytek.playnotification; public class MyMusicInfo  {}
