package com.iflytek.http.releaseringshow;

public class RingShowResultHelper {
}
