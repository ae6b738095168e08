package com.iflytek.clientinfo;

public class DataCodec {
}
