package com.iflytek.download.executor;

public class Priority {
}
