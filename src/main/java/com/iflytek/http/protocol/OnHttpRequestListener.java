package com.iflytek.http.protocol;

public interface OnHttpRequestListener {
}
