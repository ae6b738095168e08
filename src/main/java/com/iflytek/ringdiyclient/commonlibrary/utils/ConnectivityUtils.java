package com.iflytek.ringdiyclient.commonlibrary.utils; public class ConnectivityUtils  {}
