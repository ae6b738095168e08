package com.iflytek.http.protocol.querycolumnlist;

public class Column {
}
