package com.iflytek.http.protocol.queryuserringstatusv5;

public class QueryUserRingStatusResultV5 {
}
