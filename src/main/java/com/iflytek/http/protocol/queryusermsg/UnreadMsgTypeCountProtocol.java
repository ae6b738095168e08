package com.iflytek.http.protocol.queryusermsg;

public class UnreadMsgTypeCountProtocol {
}
