package com.iflytek.http.bean;

public class ExchangeVipShareBean {
}
