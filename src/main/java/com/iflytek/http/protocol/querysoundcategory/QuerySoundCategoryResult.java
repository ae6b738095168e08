package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.http.protocol.BaseResult;

public class QuerySoundCategoryResult extends BaseResult {
}
