package com.iflytek.ringdiyclient.commonlibrary.location; public class CommonLocationData  {}
