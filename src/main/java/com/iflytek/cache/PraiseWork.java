package com.iflytek.cache;

public class PraiseWork {
}
