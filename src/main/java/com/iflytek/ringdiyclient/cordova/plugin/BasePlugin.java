package com.iflytek.ringdiyclient.cordova.plugin; public class BasePlugin  {}
