package com.iflytek.clientinfo;

public class ApnProvider {
}
