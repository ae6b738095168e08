package com.iflytek.http.protocol.queryringwithlink;

public class UserLikedAuthors {
}
