/*
 * Plain holder of the four strings returned when history is set and pre-checked: score, theme id,
 * image and comment.
 */
package com.iflytek.http.protocol.sethisandcheckring;

import com.iflytek.http.protocol.BaseResult;

/**
 * 设置历史并预审的结果：体检得分、主题id、配图与评语
 */
public class SetHistoryCheckResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String mScore;

    public String mId;

    public String mImg;

    public String mTip;
}
