package com.iflytek.ringdiyclient.commonlibrary.view.flipper; public class EnViewAnimator  {}
