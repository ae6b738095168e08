package com.iflytek.http;

public interface HttpPostListener {
}
