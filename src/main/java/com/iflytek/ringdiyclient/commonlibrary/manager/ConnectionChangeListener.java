package com.iflytek.ringdiyclient.commonlibrary.manager; public class ConnectionChangeListener  {}
