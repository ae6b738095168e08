package com.iflytek.clientinfo;

public class BusinessLogicalProtocol {
}
