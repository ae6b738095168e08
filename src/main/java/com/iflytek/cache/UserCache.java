package com.iflytek.cache;

public class UserCache {
}
