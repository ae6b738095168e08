package com.iflytek.http.protocol.querydymlist;

public class AccountInfo {
}
