package com.iflytek.http.protocol.getcallerbyimsi;

public class OperateNode {
}
