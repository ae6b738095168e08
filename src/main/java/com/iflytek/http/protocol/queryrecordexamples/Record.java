package com.iflytek.http.protocol.queryrecordexamples;

public class Record {
}
