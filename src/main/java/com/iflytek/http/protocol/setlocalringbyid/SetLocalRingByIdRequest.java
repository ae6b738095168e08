package com.iflytek.http.protocol.setlocalringbyid;

public class SetLocalRingByIdRequest {
}
