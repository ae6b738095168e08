package com.iflytek.http.protocol.queryuserlikeringworks;

public class FavoriteWorksRequest {
}
