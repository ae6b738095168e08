package com.iflytek.http.apache;

public interface ErrorListener {
}
