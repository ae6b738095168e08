package com.iflytek.http.protocol.takefreeusediyring;

public class FreeTips {
}
