package com.iflytek.http;

public class MultiInputStream {
}
