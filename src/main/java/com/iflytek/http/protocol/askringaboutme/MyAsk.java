package com.iflytek.http.protocol.askringaboutme;

public class MyAsk {
}
