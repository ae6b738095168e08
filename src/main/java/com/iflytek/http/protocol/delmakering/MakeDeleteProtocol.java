package com.iflytek.http.protocol.delmakering;

public class MakeDeleteProtocol {
}
