package com.iflytek.http.protocol.addcommentv5;

import com.iflytek.http.protocol.BaseResult;

public class AddCommentv5Result extends BaseResult {
}
