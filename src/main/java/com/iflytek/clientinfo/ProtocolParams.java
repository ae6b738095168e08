package com.iflytek.clientinfo;

public class ProtocolParams {
}
