package com.iflytek.http.protocol.rank;

public class RankTop {
}
