package com.iflytek.clientinfo;

public class ByteEncoder {
}
