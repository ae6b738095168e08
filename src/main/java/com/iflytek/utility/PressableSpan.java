package com.iflytek.utility; public class PressableSpan extends android.text.style.ClickableSpan {}
