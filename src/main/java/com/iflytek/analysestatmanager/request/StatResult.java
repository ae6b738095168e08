package com.iflytek.analysestatmanager.request;

public interface StatResult {
}
